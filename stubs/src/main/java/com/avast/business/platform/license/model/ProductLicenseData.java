// Small replacement written for this project: the licences and licence file a licence provider returns.
package com.avast.business.platform.license.model;

public class ProductLicenseData {
}
