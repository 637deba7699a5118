// Small replacement written for this project: a licence of the legacy console.
package com.avast.business.platform.license;

public class LegacyLicense {
}
