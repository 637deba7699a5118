/*
 * Registry bean active only under the on-premise Spring profile; it fixes which service types
 * count as enabled there.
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

@Named
@Profile("on-premise")
public class OnPremiseDeviceServiceGatewayRegistry extends DeviceServiceGatewayRegistry {

    @Inject
    public OnPremiseDeviceServiceGatewayRegistry(@Autowired(required = false) List<DeviceServiceGateway> serviceGateways) {
        super(serviceGateways);
    }

    @Override
    protected boolean serviceToggleEnabled(EndpointService service) {
        // VPN and PATCH are always off, DEVICE_MANAGEMENT follows the DEVICE_MANAGEMENT_SETTINGS
        // feature toggle at each call, and any other type is on.
        switch (service) {
            case VPN:
            case PATCH:
                return false;
            case DEVICE_MANAGEMENT:
                return BusinessConsoleFeature.DEVICE_MANAGEMENT_SETTINGS.isActive();
            default:
                return true;
        }
    }
}
