// Small replacement written for this project: the Swagger documentation component for filter parameters, which the application leaves out of its component scan.
package com.avast.business.web.core.filtering.swagger;

import org.springframework.stereotype.Component;

@Component
public class FilterReader {
}
