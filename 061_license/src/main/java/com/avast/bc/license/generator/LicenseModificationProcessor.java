/*
 * Scanning listener that rebuilds a license file line by line into a CRLF-terminated buffer while
 * it adds origin lines, drops switched-off features and blanks the signature value. The scanner
 * calls the on… callbacks in file order. State carried between calls tracks the current
 * certificate section, a running feature number and which sections already received an origin
 * line. getOutput returns the rebuilt text once the scan is done.
 */
package com.avast.bc.license.generator;

import com.avast.bc.license.generator.scan.LicenseFileScanningListener;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LicenseModificationProcessor implements LicenseFileScanningListener {
    private final StringBuilder outputBuilder;
    private final CompanyOrigin origin;
    /**
     * Lower-cased license names of features the installable product offers but the installed
     * product does not use; only certificates in certificateIdsToUpdate lose them.
     */
    private final Set<String> featuresToTurnOff;
    private final Set<String> certificateIdsToUpdate;
    private Set<String> certificatesWithOrigin = new HashSet<>();
    private int currentFeatureNumber = 0;
    private String certificateBeingProcessed;
    private String certificateFeatureBeingProcessed;

    public LicenseModificationProcessor(CompanyOrigin origin, InstalledProduct product, List<LicenseCertificate> certificatesToUpdateFeatures) {
        outputBuilder = new StringBuilder();
        this.origin = origin;
        certificateIdsToUpdate = certificatesToUpdateFeatures
                .stream()
                .map(LicenseCertificate::getLicenseId)
                .collect(Collectors.toSet());

        // Example: installable features {Firewall, Core} with active features {Core} leave
        // featuresToTurnOff as {firewall}; names are lower-cased so that matching against feature
        // names from the file ignores case.
        Set<String> featuresToRemove = product.asInstallableProduct().getFeatures().stream()
                .map(BCLicenseFeature::getLicenseName)
                .map(String::toLowerCase)
                .collect(Collectors.toSet());

        Set<String> activeFeatures = product.getFeatures().stream()
                .map(BCLicenseFeature::getLicenseName)
                .map(String::toLowerCase)
                .collect(Collectors.toSet());

        featuresToRemove.removeAll(activeFeatures);

        this.featuresToTurnOff = featuresToRemove;
    }

    @Override
    public void onPreambleLine(String line) {
        addLineToOutput(line);
    }

    @Override
    public void onCertificateLine(String certificateId, String certificateFeature, String line) {
        // Entering a different certificate or feature section restarts the numbering at 0.
        if (!certificateId.equals(certificateBeingProcessed) || !certificateFeature.equals(certificateFeatureBeingProcessed)) {
            currentFeatureNumber = 0;
        }

        certificateBeingProcessed = certificateId;
        certificateFeatureBeingProcessed = certificateFeature;

        addLineToOutput(line);

        String certificateKey = certificateId + certificateFeature;

        // The LicenseOrigin line follows only the first line seen for each certificate-and-feature
        // key, and it is never written for an Avast Business origin.
        if (!certificatesWithOrigin.contains(certificateKey) && !CompanyOrigin.isAvastBusiness(origin)) {
            outputBuilder.append("LicenseOrigin=");
            outputBuilder.append(origin.getName());
            outputBuilder.append("\r\n");
            certificatesWithOrigin.add(certificateKey);
        }
    }

    @Override
    public void onFeatureLine(String certificateId, String feature, String line) {
        if (certificateIdsToUpdate.contains(certificateId) && feature != null) {
            String featureName = feature.toLowerCase();

            if (!featuresToTurnOff.contains(featureName)) {
                // Only a bare header such as [Certificate0.Feature2] is renumbered to the running
                // counter, which closes the gaps left by dropped features: with the counter at 0
                // and Feature0 removed, Feature1 is written as Feature0. Other lines of a kept
                // feature pass through unchanged.
                if (line.matches("\\[Certificate[0-9]+\\.Feature[0-9]+\\]\\s*")) {
                    String updatedFeatureHeader = line.replaceAll("Feature[0-9]+\\]", "Feature" + currentFeatureNumber + "]");
                    currentFeatureNumber++;

                    addLineToOutput(updatedFeatureHeader);
                } else {
                    addLineToOutput(line);
                }
            }
        } else {
            addLineToOutput(line);
        }
    }

    @Override
    public void onSignatureLine(String signature) {
        // The old signature value is cut off and no CRLF is added, which leaves an empty
        // Signature= entry with no line break after it.
        if (signature.startsWith("Signature=")) {
            outputBuilder.append("Signature=");
        } else {
            addLineToOutput(signature);
        }
    }

    @Override
    public void onOtherLine(String line) {
        addLineToOutput(line);
    }

    private void addLineToOutput(String line) {
        outputBuilder.append(line);
        outputBuilder.append("\r\n");
    }

    public String getOutput() {
        return outputBuilder.toString();
    }
}
