/*
 * Reports which license features to strip from a station: the secure-line feature when the company
 * has the VPN endpoint service enabled, and nothing otherwise.
 */
package com.avast.bc.vpn;

import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.feature.remover.evaluators.VpnAddonRemovingCollector;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.dm.model.EndpointService;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Spring registers this bean only when the on-premise profile is inactive.
 */
@Named
@Profile("!on-premise")
public class VpnAddonRemovingCollectorImpl implements VpnAddonRemovingCollector {

    private final CompanyServicesService companyServicesService;

    public VpnAddonRemovingCollectorImpl(CompanyServicesService companyServicesService) {
        this.companyServicesService = companyServicesService;
    }

    public Set<BCLicenseFeature> collect(Station station) {
        if (!companyServicesService.isServiceEnabled(EndpointService.VPN)) {
            // A fresh mutable set is returned on both paths.
            return new HashSet<>();
        }

        final var toRemove = new HashSet<BCLicenseFeature>();

        toRemove.add(BCLicenseFeature.ALC_CMP_SECURELINE);

        return toRemove;
    }
}
