/*
 * Recognises feature header lines and creates a feature section for a given certificate id.
 */
package com.avast.bc.license.generator.scan;

public interface FeatureSectionFactory {
    boolean isSectionStart(String line);

    LicenseSection startSection(String certificateId, String line);
}
