/*
 * Recognises a top-level header line and creates a fresh section for it.
 */
package com.avast.bc.license.generator.scan;

public interface LicenseSectionFactory {
    boolean isSectionStart(String line);

    LicenseSection startSection(String line);
}
