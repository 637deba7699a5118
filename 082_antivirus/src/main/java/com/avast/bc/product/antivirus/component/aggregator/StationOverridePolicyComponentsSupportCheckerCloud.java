/*
 * Cloud variant of the override-support check, active under every profile except on-premise, that
 * reports support for all stations.
 */
package com.avast.bc.product.antivirus.component.aggregator;

import com.avast.bc.station.model.Station;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile({"!on-premise"})
public class StationOverridePolicyComponentsSupportCheckerCloud implements StationOverridePolicyComponentsSupportChecker {

    @Override
    public boolean isOverridePolicyComponentsSupported(Station station) {
        // The station is not consulted at all.
        return true;
    }
}
