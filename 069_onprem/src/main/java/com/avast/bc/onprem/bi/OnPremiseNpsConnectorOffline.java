/*
 * No-op NetPromoterScorePublisher used under the offline on-premise profile. Because it is marked
 * @Primary, it takes precedence over other publishers, so scores are dropped instead of sent.
 */
package com.avast.bc.onprem.bi;

import com.avast.bc.nps.connector.NetPromoterScorePublisher;
import com.avast.bc.nps.model.ConsoleUIType;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.bc.nps.model.NpsProductType;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.branding.Brand;

import java.net.InetAddress;

import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseNpsConnectorOffline implements NetPromoterScorePublisher {

    /**
     * Both methods return without doing anything, so callers get neither an error nor any record
     * of the score.
     */
    @Override
    public void publishScore(String accountId, NetPromoterScore netPromoterScore, String region, ConsoleUIType consoleUIType, NpsProductType npsProductType) {

    }

    @Override
    public void publishScoreOnPremise(String accountId, NetPromoterScore netPromoterScore, String region, InetAddress sourceAddress, Brand brand) {

    }
}
