/*
 * Builds a ReleaseInfoList in steps: it fetches a payload from the configured endpoint through
 * ReleaseInfoFetcher, splits it into a signature and an XML message, verifies the signature and
 * parses the XML. A feature toggle picks the path on each call. With the toggle off, any failure
 * in that chain becomes a ReleaseInfoProviderException. With it on, the payload is fetched once
 * and tried first as a signed payload, then as an unsigned one, and an exception is thrown only if
 * both attempts fail. The health check uses the same endpoint URL.
 */
package com.avast.bc.connector.releaseinfo;

import com.avast.bc.connector.config.ConnectorHealthProvider;
import com.avast.bc.connector.config.HealthCheckResponse;
import com.avast.bc.connector.config.HttpHealthCheckValidator;
import com.avast.bc.connector.config.HttpHealthCheckValidatorFactory;
import com.avast.bc.connector.releaseinfo.config.settings.ReleaseInfoProviderSettings;
import com.avast.bc.connector.releaseinfo.internal.ReleasePayload;
import com.avast.bc.connector.releaseinfo.internal.ReleasePayloadParser;
import com.avast.bc.connector.releaseinfo.internal.ReleaseXmlParser;
import com.avast.bc.connector.releaseinfo.internal.SignatureVerifier;
import com.avast.business.featuretoggles.SmbFeature;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoProvider;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoList;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Fetches release info from the endpoint that provides the release info payload with its XML message.
 */
@Named
public class ReleaseInfoProviderImpl implements ReleaseInfoProvider, ConnectorHealthProvider {

    private static final String SERVICE_NAME = "Release info";

    private final ReleaseInfoProviderSettings releaseInfoProviderSettings;
    private final ReleaseInfoFetcher releaseInfoFetcher;
    private final HttpHealthCheckValidator healthCheckValidator;

    @Inject
    public ReleaseInfoProviderImpl(ReleaseInfoProviderSettings releaseInfoProviderSettings,
                                   ReleaseInfoFetcher releaseInfoFetcher,
                                   HttpHealthCheckValidatorFactory healthCheckValidatorFactory) {
        this.releaseInfoProviderSettings = releaseInfoProviderSettings;
        this.releaseInfoFetcher = releaseInfoFetcher;
        healthCheckValidator = healthCheckValidatorFactory.create();
    }

    @Timed
    public ReleaseInfoList getReleaseInfo() {
        // The toggle is checked on every call, so consecutive calls can take different paths.
        if (!SmbFeature.SMB_SIGNATURE_FAIL_SAFE_RELEASE_INFO.isActive()) {
            try {
                final ByteString payload = readFromUrl(releaseInfoProviderSettings.getEndpointUrl());
                final ReleasePayload releasePayload = ReleasePayloadParser.parse(payload);
                // The return value is ignored, so a rejected signature stops the chain only by
                // throwing, and that happens before any XML is parsed.
                SignatureVerifier.verify(releasePayload.getSignature());
                final ReleaseInfoList releaseInfoList = ReleaseXmlParser.parse(releasePayload.getXmlMessage());
                return releaseInfoList;

            } catch (Exception e) {
                // Every failure in the strict path is wrapped here with the original exception as
                // its cause, including fetch errors and a null payload.
                throw new ReleaseInfoProviderException("Unable to initialize HttpClient.", e);
            }
        } else {
            return failSafeReleaseInfo();
        }
    }

    /**
     * The fetch happens once and is not tolerated: if obtainRawPayload throws, the exception
     * propagates at once. Only failures in parsing or verification lead on to the unsigned
     * attempt.
     */
    private ReleaseInfoList failSafeReleaseInfo() {
        final ByteString payload = obtainRawPayload();

        Optional<ReleaseInfoList> maybeList = processSignedPayload(payload);
        if (maybeList.isPresent()) {
            return maybeList.get();
        }

        // This runs when parsing, signature verification or XML parsing of the signed form failed;
        // the same bytes are parsed again with parseUnsigned, with no signature check.
        maybeList = processUnsignedPayload(payload);
        if (maybeList.isPresent()) {
            return maybeList.get();
        }

        throw new ReleaseInfoProviderException("Unable to provide release info!");
    }

    /**
     * Returns empty instead of throwing so the caller can fall back, which means the cause of any
     * failure is dropped.
     */
    private Optional<ReleaseInfoList> processSignedPayload(final ByteString signedPayload) {
        try {
            final ReleasePayload releasePayload = ReleasePayloadParser.parse(signedPayload);
            SignatureVerifier.verify(releasePayload.getSignature());
            return Optional.of(ReleaseXmlParser.parse(releasePayload.getXmlMessage()));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * SignatureVerifier is never called here; only ReleasePayloadParser.parseUnsigned and the XML
     * parser have to succeed.
     */
    private Optional<ReleaseInfoList> processUnsignedPayload(final ByteString unsignedPayload) {
        try {
            final ReleasePayload releasePayload = ReleasePayloadParser.parseUnsigned(unsignedPayload);
            return Optional.of(ReleaseXmlParser.parse(releasePayload.getXmlMessage()));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Unlike the parse helpers, this lets a failure propagate, wrapped with its cause, so an
     * unreachable endpoint ends the fail-safe path with no fallback.
     */
    private ByteString obtainRawPayload() {
        try {
            return readFromUrl(releaseInfoProviderSettings.getEndpointUrl());
        } catch (Exception e) {
            throw new ReleaseInfoProviderException("Unable to obtain release info!", e);
        }
    }

    /**
     * A null result from the fetcher is turned into an exception, so the parsers never receive
     * null.
     */
    private ByteString readFromUrl(String endpoint) {
        ByteString payload = releaseInfoFetcher.fetch(endpoint);
        if (payload == null) {
            throw new ReleaseInfoProviderException("Could not fetch release info");
        }
        return payload;
    }

    @Override
    public HealthCheckResponse health() {
        return healthCheckValidator.checkHealth(releaseInfoProviderSettings.getEndpointUrl());
    }

    @Override
    public String serviceName() {
        return SERVICE_NAME;
    }
}
