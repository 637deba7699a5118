package com.avast.bc.alpha.iqs;

import com.avast.bc.alpha.iqs.settings.AlphaIqsLicenseSettings;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The license file exchange with Alpha IQS, shared by the providers that reach it directly or
 * through the cloud. The subclass only carries the request: it gets the endpoint and the request
 * bytes (the wallet key) and answers with the Vaar status and the payload of the response. A
 * license file is returned only when IQS answered the OK status with a non-empty payload.
 */
public abstract class AbstractAlphaIQSLicenseFileProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAlphaIQSLicenseFileProvider.class);

    /**
     * Vaar status of a response that carries the license file.
     */
    public static final int VAAR_STATUS_OK = 0;

    private final AlphaIqsLicenseSettings alphaIqsLicenseSettings;

    protected AbstractAlphaIQSLicenseFileProvider(AlphaIqsLicenseSettings alphaIqsLicenseSettings) {
        this.alphaIqsLicenseSettings = alphaIqsLicenseSettings;
    }

    protected Optional<LicenseFileContent> getLicenseFileContent(String walletKey, LicenseFileRequest request) {
        if (walletKey == null || walletKey.isEmpty()) {
            return Optional.empty();
        }

        LicenseFileProviderResponse response = request.send(alphaIqsLicenseSettings.getIqsLicenseFileUrl(),
                ByteString.copyFromUtf8(walletKey));

        if (response.getStatus() == null || response.getStatus() != VAAR_STATUS_OK) {
            LOGGER.info("Alpha IQS has no license file for the wallet key, Vaar status [{}].", response.getStatus());
            return Optional.empty();
        }
        if (response.getPayload() == null || response.getPayload().isEmpty()) {
            LOGGER.info("Alpha IQS answered the wallet key without a license file.");
            return Optional.empty();
        }
        return Optional.of(new LicenseFileContent(response.getPayload()));
    }

    /**
     * Carries one license file request to IQS.
     */
    @FunctionalInterface
    protected interface LicenseFileRequest {
        LicenseFileProviderResponse send(String endpoint, ByteString request);
    }

    /**
     * What IQS answered: the Vaar status and the response payload.
     */
    protected static class LicenseFileProviderResponse {
        private final Integer status;
        private final ByteString payload;

        public LicenseFileProviderResponse(Integer status, ByteString payload) {
            this.status = status;
            this.payload = payload;
        }

        public Integer getStatus() {
            return status;
        }

        public ByteString getPayload() {
            return payload;
        }
    }
}
