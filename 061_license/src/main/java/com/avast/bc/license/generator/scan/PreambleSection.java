/*
 * Buffers the lines of a "[Certificates]" block, header included, and reports each one to
 * onPreambleLine when the block is processed.
 */
package com.avast.bc.license.generator.scan;

import java.util.ArrayList;
import java.util.List;

public class PreambleSection implements LicenseSection,
        LicenseSectionFactory {
    private final LicenseFileScanningListener listener;
    private final List<String> lines;
    private boolean processed = false;

    public PreambleSection(LicenseFileScanningListener listener) {
        this.listener = listener;
        lines = new ArrayList<>();
    }

    @Override
    public boolean isSectionStart(String line) {
        // Matches "[Certificates]" with optional trailing whitespace; the plural form keeps it
        // apart from "[CertificateN]".
        return line.matches("\\[Certificates\\]\\s*");
    }

    @Override
    public LicenseSection startSection(String line) {
        // Checks only this instance's flag, and the factory instance held by the scanner is never
        // processed itself.
        if (processed) {
            throw new IllegalArgumentException("License section was already processed, cannot read additional lines.");
        }

        return new PreambleSection(listener);
    }

    @Override
    public void readLine(String line) {
        lines.add(line);
    }

    @Override
    public void processSection() {
        // Emits the lines in the order they were read.
        lines.forEach(listener::onPreambleLine);
        processed = true;
    }

    @Override
    public boolean isProcessed() {
        return true;
    }
}
