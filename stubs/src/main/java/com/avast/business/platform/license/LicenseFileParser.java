// Small replacement written for this project: reads licence files into their licence definition and product licences.
package com.avast.business.platform.license;

public class LicenseFileParser {
}
