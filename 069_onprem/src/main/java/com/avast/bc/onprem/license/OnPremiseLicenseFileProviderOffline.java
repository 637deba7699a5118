/*
 * Supplies license file content from the locally provided offline license file when the offline
 * on-premise condition matches. As the primary bean, it is chosen over other LicenseFileProvider
 * beans. The wallet key argument is ignored, so every caller receives the same file. The settings
 * are only passed on to the inherited base class.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.alpha.iqs.AbstractAlphaIQSLicenseFileProvider;
import com.avast.bc.alpha.iqs.settings.AlphaIqsLicenseSettings;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.platform.license.connector.LicenseFileProvider;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseLicenseFileProviderOffline extends AbstractAlphaIQSLicenseFileProvider implements LicenseFileProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseLicenseFileProviderOffline.class);

    private final OfflineFileProvider offlineFileProvider;

    @Inject
    public OnPremiseLicenseFileProviderOffline(AlphaIqsLicenseSettings alphaIqsLicenseSettings,
                                               OfflineFileProvider offlineFileProvider) {
        super(alphaIqsLicenseSettings);
        this.offlineFileProvider = offlineFileProvider;
    }

    @Override
    public Optional<LicenseFileContent> getLicenseFileContent(String walletKey) {
        try {
            byte[] input = offlineFileProvider.getContentOfOfflineFile(OfflineFile.LICENSE);
            // A null from the provider means there is no license file, which yields an empty
            // result rather than content with no bytes.
            if (input == null) {
                return Optional.empty();
            }
            // ByteString.copyFrom copies the array into an immutable ByteString.
            return Optional.of(new LicenseFileContent(ByteString.copyFrom(input)));
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
