// Small replacement written for this project: the content of a licence file.
package com.avast.business.platform.license.model;

public class LicenseFileContent {
}
