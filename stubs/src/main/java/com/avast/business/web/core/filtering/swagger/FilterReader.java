// Small replacement written for this project: documents filter parameters in Swagger.
package com.avast.business.web.core.filtering.swagger;

public class FilterReader {
}
