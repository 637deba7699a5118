/*
 * NetPromoterScorePublisher for the online on-premise profile. It sends console scores to the
 * licensed on-premise cloud, tagged with the brand resolved locally. Because it is marked
 * @Primary, it wins over other publishers under this profile. Only publishScore is supported.
 */
package com.avast.bc.onprem.bi;

import com.avast.bc.nps.connector.NetPromoterScorePublisher;
import com.avast.bc.nps.model.ConsoleUIType;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.bc.nps.model.NetPromoterScoreResponse;
import com.avast.bc.nps.model.NpsProductType;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;

import java.net.InetAddress;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseNpsConnectorOnline implements NetPromoterScorePublisher {

    private static final String NPS_PATH = "/onpremise/api/bi/nps";

    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    private final BrandResolver brandResolver;

    @Inject
    public OnPremiseNpsConnectorOnline(LicensedOnPremiseCloudClient licensedOnPremiseCloudClient, BrandResolver brandResolver) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
        this.brandResolver = brandResolver;
    }

    @Override
    public void publishScore(String accountId, NetPromoterScore netPromoterScore, String region, ConsoleUIType consoleUIType, NpsProductType npsProductType) {
        // The UI type and product type arguments are not sent. The brand comes from brandResolver,
        // not from the caller.
        NetPromoterScoreResponse netPromoterScoreResponse = new NetPromoterScoreResponse(accountId, netPromoterScore.getScore(), region, brandResolver.resolve());
        licensedOnPremiseCloudClient.postObject(netPromoterScoreResponse, NPS_PATH);
    }

    @Override
    public void publishScoreOnPremise(String accountId, NetPromoterScore netPromoterScore, String region, InetAddress sourceAddress, Brand brand) {
        // On-premise installations report through publishScore, so any caller using this entry
        // point gets an exception rather than silence.
        throw new UnsupportedOperationException("Not supported for on-premise.");
    }
}
