// Small replacement written for this project: the products a licence is sold for.
package com.avast.business.platform.license.model;

public enum LicenseProduct {
}
