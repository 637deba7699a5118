/*
 * Holds a fixed list of device service gateways and finds them by endpoint service type.
 * Subclasses decide through serviceToggleEnabled which service types count as enabled.
 * getAllGateways applies that filter, while getGateway matches on type alone.
 */
package com.avast.bc.device.impl;

import com.avast.bc.device.DeviceServiceGateway;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.dm.model.EndpointService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class DeviceServiceGatewayRegistry {

    private final List<DeviceServiceGateway> serviceGateways;

    public DeviceServiceGatewayRegistry(List<DeviceServiceGateway> serviceGateways) {
        // A null list, as from an optional injection, becomes an empty list so the stream calls
        // below need no null check; otherwise the list is kept as a read-only view.
        if (serviceGateways != null) {
            this.serviceGateways = Collections.unmodifiableList(serviceGateways);
        } else {
            this.serviceGateways = Collections.emptyList();
        }
    }

    public List<DeviceServiceGateway> getAllGateways() {
        return serviceGateways.stream().filter(g -> serviceToggleEnabled(g.serviceType())).collect(Collectors.toList());
    }
    
    /**
     * Ignores serviceToggleEnabled, so this can return a gateway that getAllGateways leaves out;
     * no match throws BusinessConsoleException naming the service.
     */
    public DeviceServiceGateway getGateway(EndpointService endpointService) {
        return serviceGateways.stream()
                .filter(gateway -> gateway.serviceType() == endpointService)
                .findAny()
                .orElseThrow(() -> new BusinessConsoleException(String.format("Gateway for device service [%s] not found.", endpointService)));
    }

    protected abstract boolean serviceToggleEnabled(EndpointService service);
}
