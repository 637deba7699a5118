/*
 * Fetches license file content from the cloud when the online on-premise condition matches, as the
 * primary LicenseFileProvider bean. The inherited request flow is reused, and this class only
 * supplies how each request is carried. The base class hands the lambda an endpoint and a
 * serialized request. The lambda posts it through the cloud adapter and converts the adapter's
 * reply into the base class's response type.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.alpha.iqs.AbstractAlphaIQSLicenseFileProvider;
import com.avast.bc.alpha.iqs.settings.AlphaIqsLicenseSettings;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.business.platform.license.connector.LicenseFileProvider;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseLicenseFileProviderOnline extends AbstractAlphaIQSLicenseFileProvider implements LicenseFileProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseLicenseFileProviderOffline.class);

    private final OnPremiseToCloudAlphaIQSAdapter onPremiseToCloudAlphaIQSAdapter;

    @Inject
    public OnPremiseLicenseFileProviderOnline(AlphaIqsLicenseSettings alphaIqsLicenseSettings,
                                              OnPremiseToCloudAlphaIQSAdapter onPremiseToCloudAlphaIQSAdapter) {
        super(alphaIqsLicenseSettings);
        this.onPremiseToCloudAlphaIQSAdapter = onPremiseToCloudAlphaIQSAdapter;
    }

    @Override
    public Optional<LicenseFileContent> getLicenseFileContent(String walletKey) {
        return getLicenseFileContent(walletKey, (endpoint, request) -> {
            // The version header is always sent as 0 here. The status passed on is read from the
            // Vaar-Status response header, not taken from the HTTP status code.
            final OnPremiseToCloudAlphaIQSAdapter.AlphaIQSResponse alphaIQSResponse = onPremiseToCloudAlphaIQSAdapter.postRequest(request, endpoint, 0);
            return new LicenseFileProviderResponse(alphaIQSResponse.getStatus(), alphaIQSResponse.getPayload());
        });
    }
}
