/*
 * When the on-premise profile is active, reports no VPN add-on features to remove for any station.
 * Each call returns a new, empty and mutable HashSet.
 */
package com.avast.bc.onprem.vpn;

import com.avast.bc.feature.remover.evaluators.VpnAddonRemovingCollector;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class OnPremiseDummyVpnAddonRemovingCollector implements VpnAddonRemovingCollector {
    @Override
    public Set<BCLicenseFeature> collect(final Station station) {
        return new HashSet<>();
    }
}
