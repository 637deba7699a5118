/*
 * Rewrites a station's license file when its origin is not Avast Business or when certificate
 * features no longer match the installed product, then signs and parses the result again.
 * modifyIfNecessary first decides whether any change is needed. It then feeds the compiled file
 * through LicenseFileScanner with a LicenseModificationProcessor, signs the UTF-8 output through
 * SignatureProvider and parses the signed bytes back into a LicenseDefinition. Signed results are
 * cached by content hash, so identical modified files are signed once until their entry expires or
 * is evicted.
 */
package com.avast.bc.license.generator;

import com.avast.bc.license.connector.SignatureProvider;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.license.generator.scan.LicenseFileScanner;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.StationComponentOverrideResolver;
import com.avast.bc.station.model.Station;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicenseAlter {
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseAlter.class);
    private final SignatureProvider signatureProvider;
    private final LicenseFileParser licenseFileParser;
    private final LicenseFileScanner licenseFileScanner;
    /**
     * Maps the hash of an unsigned modified license file to its signed bytes; the expiry in hours
     * and the maximum size come from LicenseSettings.
     */
    private final Cache<String, ByteString> signedLicenseCache;
    private final StationComponentOverrideResolver stationComponentOverrideResolver;

    @Inject
    public LicenseAlter(
            final SignatureProvider signatureProvider,
            final LicenseFileParser licenseFileParser,
            final LicenseFileScanner licenseFileScanner,
            final LicenseSettings licenseSettings,
            final StationComponentOverrideResolver stationComponentOverrideResolver) {
        this.signatureProvider = signatureProvider;
        this.licenseFileParser = licenseFileParser;
        this.licenseFileScanner = licenseFileScanner;
        this.signedLicenseCache = CacheBuilder.newBuilder()
                .expireAfterWrite(licenseSettings.getLicenseCacheExpireAfterWriteHours(), TimeUnit.HOURS)
                .maximumSize(licenseSettings.getSignedLicenseCacheMaxSize())
                .build();
        this.stationComponentOverrideResolver = stationComponentOverrideResolver;
    }

    /**
     * Modifies supplied {@link LicenseFileMetadata}.<br>
     * Features are compared only if the station doesn't support managing components by policy. Unmodified metadata
     * is returned when the origin is Avast Business and no certificate features need to be updated.
     *
     * @param station station the license is meant for
     * @param product desired product and its respective features
     * @param licenseFileMetadata certificate to be modified (if necessary)
     * @param origin certificate origin
     */
    public LicenseFileMetadata modifyIfNecessary(
            Station station,
            InstalledProduct product,
            LicenseFileMetadata licenseFileMetadata, CompanyOrigin origin) {
        // Stations that manage components by policy skip the feature comparison, so the list stays
        // empty and only the origin can trigger a rewrite.
        boolean supportsPolicy = stationComponentOverrideResolver.supportsManagingComponentsByPolicy(station);
        List<LicenseCertificate> certificatesToUpdateFeatures = Collections.emptyList();

        if (!supportsPolicy) {
            List<LicenseCertificate> productCertificates = licenseFileMetadata.getCertificatesFor(product.getCode());
            certificatesToUpdateFeatures = productCertificates.stream()
                    .filter(c -> featuresDiffer(product, c))
                    .collect(Collectors.toList());
        }

        // Nothing needs rewriting here: an Avast Business origin adds no LicenseOrigin line and no
        // certificate needs feature changes, so the input is returned as is and nothing is signed.
        if (CompanyOrigin.isAvastBusiness(origin) && certificatesToUpdateFeatures.isEmpty()) {
            return licenseFileMetadata;
        }

        // The rewrite starts from the compilation held by the metadata, so lines the processor
        // does not change are copied through verbatim.
        LicenseFileContent licenseFileContent = new LicenseFileContent(licenseFileMetadata.getCompilation());

        String modifiedLicenseFile = modifyFileContent(product, origin, certificatesToUpdateFeatures, licenseFileContent);

        ByteString updatedLicenseFileBytes = ByteString.copyFromUtf8(modifiedLicenseFile);
        ByteString signedLicense = signLicense(updatedLicenseFileBytes);

        // The signed file is parsed again to build fresh metadata; if the parser finds no license,
        // the whole modification fails with BusinessConsoleException.
        LicenseDefinition licenseDefinition = (LicenseDefinition) licenseFileParser.parseFile(signedLicense).orElseThrow(
                () -> new BusinessConsoleException("Modifying license file failed. Modified file cannot be properly parsed, no license found."));

        return new LicenseFileMetadata(licenseDefinition, signedLicense);
    }

    private String modifyFileContent(
            InstalledProduct product,
            CompanyOrigin origin,
            List<LicenseCertificate> certificatesToUpdateFeatures,
            LicenseFileContent licenseFileContent) {
        // A new processor is needed for each call because it holds the output buffer and
        // per-certificate counters; the scanner drives its listener methods line by line, and
        // getOutput is read only after the scan.
        LicenseModificationProcessor licenseModificationProcessor = new LicenseModificationProcessor(
                origin, product, certificatesToUpdateFeatures);
        licenseFileScanner.scan(licenseFileContent, licenseModificationProcessor);

        String modifiedLicenseFile = licenseModificationProcessor.getOutput();
        LOGGER.debug("Modified license file:\n{}", modifiedLicenseFile);

        return modifiedLicenseFile;
    }

    /**
     * Compares the features as sets, so order and duplicates are ignored: product features [A, B]
     * against certificate features [B, A, A] count as equal, and that certificate is left alone.
     */
    private boolean featuresDiffer(InstalledProduct product, LicenseCertificate certificate) {
        Set<BCLicenseFeature> requiredFeatures = new HashSet<>(product.getFeatures());
        Set<BCLicenseFeature> licenseFeatures = new HashSet<>(certificate.getLicenseFeatures());

        return !requiredFeatures.equals(licenseFeatures);
    }

    private ByteString signLicense(ByteString updatedLicenseFileBytes) {
        LicenseFileContent updatedLicenseContent = new LicenseFileContent(updatedLicenseFileBytes);
        try {
            // The cache key is the hash of the unsigned bytes, so a file with the same content
            // reuses the earlier signature; the loader calls the signature provider only on a
            // miss.
            return signedLicenseCache.get(updatedLicenseContent.getHash(), () -> signatureProvider.signLicense(updatedLicenseFileBytes));
        } catch (ExecutionException | UncheckedExecutionException e) {
            // Guava wraps loader failures; a BusinessConsoleException cause such as
            // SignatureException is rethrown unwrapped so callers see the original error, and
            // anything else is wrapped with the wrapper's message.
            if (e.getCause() instanceof BusinessConsoleException) {
                throw (BusinessConsoleException) e.getCause();
            } else {
                throw new BusinessConsoleException(e.getMessage(), e);
            }
        }
    }

}
