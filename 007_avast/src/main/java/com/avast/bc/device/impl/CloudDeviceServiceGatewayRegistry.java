/*
 * Supplies the device service gateway registry for every profile except on-premise. All injected
 * gateways are passed to the base registry, and some services are switched on or off by feature
 * toggles.
 */
package com.avast.bc.device.impl;

import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.dm.model.EndpointService;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;

/**
 * DeviceServiceGatewayRegistry implementation containing only gateways applicable for cloud product.
 */
@Named
@Profile("!on-premise")
public class CloudDeviceServiceGatewayRegistry extends DeviceServiceGatewayRegistry {
    @Inject
    public CloudDeviceServiceGatewayRegistry(@Autowired(required = false) List<DeviceServiceGateway> serviceGateways) {
        super(serviceGateways);
    }

    @Override
    protected boolean serviceToggleEnabled(EndpointService service) {
        // Only DEVICE_MANAGEMENT depends on a feature toggle; every other service counts as
        // enabled.
        return switch (service) {
            case DEVICE_MANAGEMENT -> BusinessConsoleFeature.DEVICE_MANAGEMENT_SETTINGS.isActive();
            default -> true;
        };
    }
}
