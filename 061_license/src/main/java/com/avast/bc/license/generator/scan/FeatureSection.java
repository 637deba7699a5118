/*
 * Collects the lines of one "[CertificateN.FeatureM]" block and, on processSection, reports each
 * one to the listener with the certificate id and feature name. The lines are buffered first so
 * that every callback carries the feature name, even lines read before the "Feature=" line.
 */
package com.avast.bc.license.generator.scan;

import java.util.ArrayList;
import java.util.List;

public class FeatureSection implements LicenseSection, FeatureSectionFactory {
    public static final String FEATURE_SECTION_HEADER_REGEX = "\\[Certificate[0-9]+\\.Feature[0-9]+\\]\\s*";
    private final LicenseFileScanningListener listener;
    private final String certificateId;
    private List<String> featureLines;
    private boolean processed = false;
    /**
     * Taken from the last "Feature=" line, or null if the block has none.
     */
    private String featureName;

    public FeatureSection(String certificateId, LicenseFileScanningListener listener) {
        this.listener = listener;
        this.certificateId = certificateId;
        featureLines = new ArrayList<>();
    }

    @Override
    public boolean isSectionStart(String line) {
        return line.matches(FEATURE_SECTION_HEADER_REGEX);
    }

    @Override
    public LicenseSection startSection(String certificateId, String line) {
        // Uses the certificateId argument, not this factory's own field.
        return new FeatureSection(certificateId, listener);
    }

    @Override
    public void readLine(String line) {
        if (processed) {
            throw new IllegalArgumentException("FeatureSection was already processed, cannot read additional lines.");
        }

        if (line.startsWith("Feature=")) {
            featureName = line.replace("Feature=", "");
        }

        featureLines.add(line);
    }

    @Override
    public void processSection() {
        featureLines.forEach(l -> listener.onFeatureLine(certificateId, featureName, l));
        processed = true;
    }

    @Override
    public boolean isProcessed() {
        return processed;
    }
}
