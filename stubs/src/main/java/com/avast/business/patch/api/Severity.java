// Small replacement written for this project: the severity the patch service gives a patch.
package com.avast.business.patch.api;

public enum Severity {
    Critical,
    Important,
    Moderate,
    Low,
    Unspecified
}
