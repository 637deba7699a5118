/*
 * Accepts a section's lines, then emits them on processSection.
 */
package com.avast.bc.license.generator.scan;

public interface LicenseSection {
    void readLine(String line);

    void processSection();

    boolean isProcessed();
}
