/*
 * On-premise variant of the override-support check, registered only under the on-premise profile.
 * For each station it hands the decision to the injected component override resolver. The
 * resolver's answer is returned unchanged.
 */
package com.avast.bc.product.antivirus.component.aggregator;

import com.avast.bc.product.StationComponentOverrideResolver;
import com.avast.bc.station.model.Station;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile({"on-premise"})
public class StationOverridePolicyComponentsSupportCheckerOnPremise implements StationOverridePolicyComponentsSupportChecker {

    private final StationComponentOverrideResolver stationComponentOverrideResolver;

    @Inject
    public StationOverridePolicyComponentsSupportCheckerOnPremise(StationComponentOverrideResolver stationComponentOverrideResolver) {
        this.stationComponentOverrideResolver = stationComponentOverrideResolver;
    }

    @Override
    public boolean isOverridePolicyComponentsSupported(Station station) {
        // No caching or extra checks happen here, so every call reaches the resolver.
        return stationComponentOverrideResolver.supportsManagingComponentsByPolicy(station);
    }
}
