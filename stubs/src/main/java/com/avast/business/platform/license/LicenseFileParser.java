// Small replacement written for this project: reads licence files into their licence definition and the product licences they grant.
package com.avast.business.platform.license;

import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.impl.validator.LicenseFileValidator;
import com.avast.bc.license.impl.validator.LicenseValidator;
import com.avast.bc.license.impl.validator.model.LicenseFileValidationMetadata;
import com.avast.bc.license.parser.LicenseFileFactory;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.platform.license.model.ProductLicenseData;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A file counts only when the licence validator accepts it: it must be signed and hold valid or expired
 * certificates. The file format itself is read by the project's licence file parser.
 */
@Named
public class LicenseFileParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFileParser.class);

    private final LicenseValidator licenseValidator;

    @Inject
    public LicenseFileParser(LicenseValidator licenseValidator) {
        this.licenseValidator = licenseValidator;
    }

    /**
     * Empty when the file cannot be read or the validator rejects it.
     */
    public Optional<LicenseDefinition> parseFile(ByteString licenseFile) {
        try {
            com.avast.bc.license.parser.LicenseFileParser parser = new com.avast.bc.license.parser.LicenseFileParser();
            LicenseFileValidator validator = new LicenseFileValidator(licenseValidator);
            parser.parse(licenseFile, validator);
            LicenseFileValidationMetadata metadata = validator.getValidationMetadata();
            if (!validator.isSuccess() && !metadata.isValidOrExpired()) {
                LOGGER.warn("License file rejected: {}", validator.getMessages());
                return Optional.empty();
            }
            LicenseFileFactory factory = new LicenseFileFactory(metadata);
            parser.parse(licenseFile, factory);
            return Optional.of(factory.getLicense());
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Unable to parse license file: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * One product licence per accepted certificate of a licence product; a file that is not accepted
     * grants none.
     */
    public ProductLicenseData toProductLicenses(LicenseFileContent licenseFileContent, Instant asOfDate) {
        Optional<LicenseDefinition> definition = parseFile(licenseFileContent.getContent());
        List<ProductLicense> licenses = new ArrayList<>();
        if (definition.isPresent()) {
            for (LicenseCertificate certificate : definition.get().getLicenseCertificates()) {
                Optional<LicenseProduct> product = certificate.getProductCode() == null
                    ? Optional.empty() : certificate.getProductCode().getLicenseProduct();
                product.ifPresent(licenseProduct -> licenses.add(new ProductLicense(
                    certificate.getLicenseId(),
                    licenseProduct,
                    (int) certificate.getCount(),
                    Instant.ofEpochMilli(certificate.getUpdateValidThruMillis()),
                    isTrial(certificate.getLicenseType()),
                    false,
                    asOfDate)));
            }
        }
        return new ProductLicenseData(licenses, licenseFileContent);
    }

    private static boolean isTrial(LicenseType licenseType) {
        return LicenseType.AV_DEMO.equals(licenseType) || LicenseType.SL_TRIAL.equals(licenseType);
    }
}
