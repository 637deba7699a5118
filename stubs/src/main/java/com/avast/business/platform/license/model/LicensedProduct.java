// Small replacement written for this project: a product a company holds a licence for.
package com.avast.business.platform.license.model;

public class LicensedProduct {
}
