/*
 * Buffers the lines of a "[Signature]" block, header included, and on processSection reports each
 * one to onSignatureLine in order. Any readLine after processing throws.
 */
package com.avast.bc.license.generator.scan;

import java.util.ArrayList;
import java.util.List;

public class SignatureSection implements LicenseSection, LicenseSectionFactory {
    private final LicenseFileScanningListener listener;
    private List<String> signatureLines = new ArrayList<>();
    private boolean processed = false;

    public SignatureSection(LicenseFileScanningListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSectionStart(String line) {
        // Matches only "[Signature]" with optional trailing whitespace.
        return line.matches("\\[Signature\\]\\s*");
    }

    @Override
    public LicenseSection startSection(String line) {
        return new SignatureSection(listener);
    }

    @Override
    public void readLine(String line) {
        if (processed) {
            throw new IllegalArgumentException("License section was already processed, cannot read additional lines.");
        }
        signatureLines.add(line);
    }

    @Override
    public void processSection() {
        signatureLines.forEach(listener::onSignatureLine);
        // Set after emitting, so that the scanner's final flush skips a section that was already
        // processed.
        processed = true;
    }

    @Override
    public boolean isProcessed() {
        return processed;
    }
}
