/*
 * Buffers the lines of one "[CertificateN]" block, then on processSection splits them into feature
 * blocks and reports every line to the listener. readLine records the LicenseId and the first
 * Feature value as lines arrive, so processSection must run after all lines are read, and any
 * later readLine throws. Lines outside a feature block go to onCertificateLine, and lines inside
 * one go to a FeatureSection. The instance held in the scanner's factory list only creates new
 * sections.
 */
package com.avast.bc.license.generator.scan;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CertificateSection implements LicenseSection, LicenseSectionFactory {
    private final LicenseFileScanningListener listener;
    /**
     * Set from the last "LicenseId=" line read, or null if there is none.
     */
    private String certificateId;
    /**
     * Only the first "Feature=" line is kept, even one inside a feature block, because readLine
     * sees every line of the certificate.
     */
    private String certificateFeature;
    private final List<String> certificateLines;
    private boolean processed;

    public CertificateSection(LicenseFileScanningListener listener) {
        this.listener = listener;
        certificateLines = new ArrayList<>();
    }

    @Override
    public boolean isSectionStart(String line) {
        return isSectionStartLine(line);
    }

    @Override
    public LicenseSection startSection(String line) {
        return new CertificateSection(listener);
    }

    private boolean isSectionStartLine(String line) {
        // Matches "[Certificate1]" with optional trailing whitespace, but not
        // "[Certificate1.Feature1]".
        return line.matches("\\[Certificate[0-9]+\\]\\s*");
    }

    @Override
    public void readLine(String line) {
        if (processed) {
            throw new IllegalArgumentException("License section was already processed, cannot read additional lines.");
        }

        if (line.startsWith("LicenseId=")) {
            certificateId = line.replace("LicenseId=", "");
        }
        if (line.startsWith("Feature=") && certificateFeature == null) {
            certificateFeature = line.replace("Feature=", "");
        }

        certificateLines.add(line);
    }

    @Override
    public void processSection() {
        // Used only as a factory for new feature sections bound to certificateId.
        FeatureSection featureSection = new FeatureSection(certificateId, listener);
        LicenseSection activeFeatureSection = null;
        for (String line : certificateLines) {
            if (activeFeatureSection == null) {
                activeFeatureSection = processNextSection(featureSection, line);
            } else {
                // Any "[" line ends the active feature block. If that line is not a feature
                // header, it is reported as a certificate line and no block stays active.
                if (isSomeSectionStart(line)) {
                    activeFeatureSection.processSection();
                    activeFeatureSection = processNextSection(featureSection, line);
                } else {
                    activeFeatureSection.readLine(line);
                }
            }
        }
        // Flushes the last feature block, since no following header closed it.
        if (activeFeatureSection != null && !activeFeatureSection.isProcessed()) {
            activeFeatureSection.processSection();
        }
        processed = true;
    }

    @Override
    public boolean isProcessed() {
        return processed;
    }

    private LicenseSection processNextSection(FeatureSection featureSection, String line) {
        Optional<LicenseSection> featureSectionStart = getFeatureSectionStart(line, featureSection);
        LicenseSection activeFeatureSection;
        if (featureSectionStart.isPresent()) {
            activeFeatureSection = featureSectionStart.get();
            activeFeatureSection.readLine(line);
        } else {
            activeFeatureSection = null;
            listener.onCertificateLine(certificateId, certificateFeature, line);
        }
        return activeFeatureSection;
    }

    private Optional<LicenseSection> getFeatureSectionStart(String line, FeatureSectionFactory licenseSectionFactory) {
        Optional<LicenseSection> featureSectionStart;
        if (licenseSectionFactory.isSectionStart(line)) {
            featureSectionStart = Optional.of(licenseSectionFactory.startSection(certificateId, line));
        } else {
            featureSectionStart = Optional.empty();
        }
        return featureSectionStart;
    }

    private boolean isSomeSectionStart(String line) {
        return line.startsWith("[");
    }
}
