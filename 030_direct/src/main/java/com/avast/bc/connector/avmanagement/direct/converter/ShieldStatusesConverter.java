/*
 * Converts shield statuses into the AV management model, either from the endpoint resource or
 * directly from the antivirus component model. The resource overload unwraps its ShieldStatuses
 * and delegates to the model overload. That overload maps each ShieldStatus to an AvShieldStatus
 * through toCollectionOfAvShieldStatuses, copying the feature and five boolean flags.
 */
package com.avast.bc.connector.avmanagement.direct.converter;

import com.avast.bc.avm.model.AvShieldStatus;
import com.avast.bc.avm.model.AvShieldStatuses;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.ShieldsStatusesResource;
import com.avast.bc.product.antivirus.component.shields.model.ShieldStatus;
import com.avast.bc.product.antivirus.component.shields.model.ShieldStatuses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

public class ShieldStatusesConverter {

    public static AvShieldStatuses toAvShieldStatuses(ShieldsStatusesResource shieldsStatusesResource) {
        return toAvShieldStatuses(shieldsStatusesResource.getShieldStatuses());
    }

    public static AvShieldStatuses toAvShieldStatuses(ShieldStatuses shieldStatuses) {
        return AvShieldStatuses.builder()
            .withStatuses(toCollectionOfAvShieldStatuses(shieldStatuses.getStatuses()))
            .build();
    }

    public static Collection<AvShieldStatus> toCollectionOfAvShieldStatuses(Collection<ShieldStatus> shieldStatus) {
        // Collects into a new ArrayList in input order; an empty collection yields an empty list.
        return shieldStatus.stream()
            .map(ShieldStatusesConverter::toAvShieldStatus)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    public static AvShieldStatus toAvShieldStatus(ShieldStatus shieldStatus) {
        return AvShieldStatus.builder()
            .of(shieldStatus.getFeature())
            .activated(shieldStatus.isActivated())
            .installable(shieldStatus.isInstallable())
            .install(shieldStatus.isInstall())
            .enabled(shieldStatus.isEnabled())
            .state(shieldStatus.isState())
            .build();
    }
}
