/*
 * Handles license activation when the offline on-premise condition matches, without contacting any
 * service. Both activate overloads report success using the wallet keys read from the locally
 * provided license file. They ignore the activation code, its type, and the company and user data.
 * Every code is analyzed as a wallet key. The private helper reads the license bytes from the
 * offline file provider, parses them, and yields the definition's wallet keys. It gives empty when
 * no file or no parsable license exists.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeAnalysis;
import com.avast.bc.billing.activation.model.ActivationCodeType;
import com.avast.bc.billing.activation.model.ActivationCompanyData;
import com.avast.bc.billing.activation.model.ActivationUserData;
import com.avast.bc.billing.activation.model.LicenseActivationResult;
import com.avast.bc.billing.activation.processor.ActivationCodeActivator;
import com.avast.bc.billing.activation.processor.ActivationCodeAnalyzer;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseLicenseActivatorOffline implements ActivationCodeActivator, ActivationCodeAnalyzer {

    private final OfflineFileProvider offlineFileProvider;
    private final LicenseFileParser licenseFileParser;

    @Inject
    public OnPremiseLicenseActivatorOffline(final OfflineFileProvider offlineFileProvider,
                                            final LicenseFileParser licenseFileParser) {
        this.offlineFileProvider = offlineFileProvider;
        this.licenseFileParser = licenseFileParser;
    }

    @Override
    public LicenseActivationResult activate(String activationCode,
                                            ActivationCodeType activationCodeType,
                                            ActivationCompanyData company,
                                            ActivationUserData user) throws LicenseActivationException {
        // When no key can be extracted, the empty string is passed as the key; the first two
        // arguments are the same constants in both overloads.
        return LicenseActivationResult.activated("", null, extractWalletKeyFromLicenseFile().orElse(""));
    }

    @Override
    public LicenseActivationResult activate(String activationCode, ActivationCodeType activationCodeType, String walletKeyToAttach, ActivationCompanyData company, ActivationUserData user) throws LicenseActivationException {
        // walletKeyToAttach is ignored: the key comes only from the license file, exactly as in
        // the four-argument overload.
        return LicenseActivationResult.activated("", null, extractWalletKeyFromLicenseFile().orElse(""));
    }

    @Override
    public ActivationCodeAnalysis analyzeActivationCode(String activationCode) throws LicenseActivationException {
        // The code is never inspected, so any input, even null, gets the wallet-key analysis.
        return ActivationCodeAnalysis.walletKey();
    }

    private Optional<String> extractWalletKeyFromLicenseFile() {
        try {
            // The file is read and parsed anew on each call; this class caches nothing.
            byte[] licenseFile = offlineFileProvider.getContentOfOfflineFile(OfflineFile.LICENSE);
            // Checking null first keeps ByteString.copyFrom from receiving a null array.
            if (licenseFile == null) { //In case there is no license file file provider returns null
                return Optional.empty();
            }

            Optional<LicenseDefinition> maybeLicense = licenseFileParser.parseFile(ByteString.copyFrom(licenseFile));
            if (!maybeLicense.isPresent()) {
                return Optional.empty();
            }

            LicenseDefinition definition = maybeLicense.get();
            // The wallet keys arrive as one string and are returned unchanged.
            return Optional.of(definition.getWalletKeys());
        } catch (IOException e) {
            throw new BusinessConsoleException("Unable to parse license file");
        }
    }
}
