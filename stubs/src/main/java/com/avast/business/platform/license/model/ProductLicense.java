// Small replacement written for this project: one licence of a product held by a company.
package com.avast.business.platform.license.model;

public class ProductLicense {
}
