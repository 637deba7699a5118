/*
 * Template-method base for licence generation. generate first asks the subclass for certificates
 * and builds a definition from them plus the request's company name and customer number. It then
 * compiles that definition to file text, signs the text and returns metadata holding both the
 * definition and the signed bytes. Rendering and business-console failures are rethrown as
 * LicenseGeneratorException together with the request that caused them.
 */
package com.avast.bc.license.generator;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.freemarker.FreemarkerUtilException;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.license.generator.request.LicenseRequest;
import com.avast.bc.license.connector.SignatureProvider;
import com.google.protobuf.ByteString;

import java.util.Collection;

public abstract class LicenseGenerator<T extends LicenseRequest> {

    private final LicenseFileCompiler licenseFileCompiler;
    private final SignatureProvider signatureProvider;

    public LicenseGenerator(LicenseFileCompiler licenseFileCompiler, SignatureProvider signatureProvider) {
        this.licenseFileCompiler = licenseFileCompiler;
        this.signatureProvider = signatureProvider;
    }

    /**
     * Final, so subclasses can change only the certificates. The definition is built outside the
     * try block, so an exception from buildCertificates, such as a builder's
     * IllegalStateException, leaves this method unwrapped.
     */
    public final LicenseFileMetadata generate(T request) throws LicenseGeneratorException {
        LicenseDefinition definition = buildLicenseDefinition(request);
        try {
            return generateLicenseFileMetadata(definition);
        } catch (FreemarkerUtilException | BusinessConsoleException exc) {
            throw new LicenseGeneratorException(request, exc);
        }
    }

    private LicenseFileMetadata generateLicenseFileMetadata(LicenseDefinition licenseDefinition) throws FreemarkerUtilException {
        ByteString compilation = licenseFileCompiler.compile(licenseDefinition);
        // Signing runs on the compiled text, and the returned metadata holds only the signed
        // bytes, not the unsigned rendering.
        ByteString signedCompilation = signatureProvider.signLicense(compilation);
        return new LicenseFileMetadata(licenseDefinition, signedCompilation);
    }

    private LicenseDefinition buildLicenseDefinition(T request) {
        Collection<LicenseCertificate> certificates = buildCertificates(request);
        // The third constructor argument is always null here; only the name, the customer number
        // and the certificates come from the request.
        return new LicenseDefinition(
                request.getCompanyName(),
                request.getCustomerNumber(),
                null,
                certificates
        );
    }

    // subclasses supply the certificates of the license definition
    abstract Collection<LicenseCertificate> buildCertificates(T request);
}
