/*
 * Sends a score outward, either for a hosted account tagged with region, console type and product
 * type, or for an on-premise environment identified by version, host and brand.
 */
package com.avast.bc.nps.connector;

import com.avast.bc.nps.model.ConsoleUIType;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.bc.nps.model.NpsProductType;
import com.avast.business.branding.Brand;

import java.net.InetAddress;

public interface NetPromoterScorePublisher {
    void publishScore(String accountId, NetPromoterScore netPromoterScore, String region, ConsoleUIType uiType, NpsProductType productType);

    void publishScoreOnPremise(String environmentId, NetPromoterScore netPromoterScore, String version, InetAddress host, Brand brand);
}
