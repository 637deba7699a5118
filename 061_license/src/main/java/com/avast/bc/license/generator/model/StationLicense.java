package com.avast.bc.license.generator.model;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collection;

/**
 * Holds license information for a single {@link Station}. This class is basically a facade to {@link LicenseFileMetadata}
 * and {@link InstalledProductsContainer}.
 */
public final class StationLicense {

    private final Station station;
    private final InstalledProductsContainer installedProducts;
    private final LicenseFileMetadata metadata;
    private final long revisionNumber;
    private final Instant renewal;

    /**
     * installedProducts is not checked here; only the two feature getters dereference it.
     */
    public StationLicense(Station station, InstalledProductsContainer installedProducts, LicenseFileMetadata metadata, StationLicenseStatus stationLicenseStatus) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(metadata, "metadata");
        ArgumentAssertion.mustNotBeNull(stationLicenseStatus, "stationLicenseStatus");
        // Revision zero is accepted; only negative values are rejected.
        if (stationLicenseStatus.getRevision() < 0) {
            throw new IllegalArgumentException("Revision time must not be negative.");
        }

        this.station = station;
        this.installedProducts = installedProducts;
        this.metadata = metadata;
        this.revisionNumber = stationLicenseStatus.getRevision();
        // renewal is taken as is and first dereferenced in getRenewalTimestamp.
        this.renewal = stationLicenseStatus.getRenewal();
    }

    public long getRevisionNumber() {
        return revisionNumber;
    }

    public LicenseDefinition getLicenseDefinition() {
        return metadata.getDefinition();
    }

    public ByteString getLicenseCompilation() {
        return metadata.getCompilation();
    }

    public Collection<BCLicenseFeature> getInstalledFeatures() {
        return installedProducts.getInstalledFeatures();
    }

    public Collection<BCLicenseFeature> getTargetFeatures() {
        return installedProducts.getTargetFeatures();
    }

    /**
     * Epoch milliseconds, e.g. an Instant 1.5 s after the epoch gives 1500. LicenseDefinition
     * treats certificate times as seconds instead.
     */
    public long getRenewalTimestamp() {
        return renewal.toEpochMilli();
    }

    /**
     * The licence id sent with the station's licence: that of the certificate of the first
     * product installed on the station that the licence file covers, else that of the file's
     * first certificate.
     */
    public String getTargetLicenseId() {
        for (ProductCode productCode : installedProducts.getProductCodes()) {
            if (metadata.hasCertificateFor(productCode)) {
                return metadata.getCertifivateFor(productCode).getLicenseId();
            }
        }
        return metadata.getCertifications().stream()
                .map(LicenseCertificate::getLicenseId)
                .findFirst()
                .orElse(null);
    }

    /**
     * The correlation id of the licence change; a licence file carries none, so there is none.
     */
    public String getTargetCorrelationId() {
        return null;
    }

    public Station getStation() {
        return station;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Revision number: " + this.revisionNumber).append("s\n");
        sb.append("Metadata: " + this.metadata);

        return sb.toString();
    }
}
