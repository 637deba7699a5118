/*
 * Receives each license file line, tagged with its section and, where known, with the certificate
 * id and feature name.
 */
package com.avast.bc.license.generator.scan;

public interface LicenseFileScanningListener {
    void onPreambleLine(String line);

    void onCertificateLine(String certificateId, String certificateFeature, String line);

    void onFeatureLine(String certificateId, String featureName, String line);

    void onSignatureLine(String line);

    void onOtherLine(String line);
}
