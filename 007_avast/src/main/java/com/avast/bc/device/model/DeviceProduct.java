/*
 * Mutable holder for one product on a device: its edition, endpoint service type, service status
 * and health, each nullable and set on its own. toString renders all four through Guava's
 * MoreObjects helper in that order and prints null for any field left unset.
 */
package com.avast.bc.device.model;

import com.avast.bc.product.model.ProductEdition;
import com.avast.dm.model.EndpointService;
import com.google.common.base.MoreObjects;

public class DeviceProduct {

    private ProductEdition edition;

    private EndpointService type;

    private ServiceStatus status;

    private DeviceServiceHealth health;

    public ProductEdition getEdition() {
        return edition;
    }

    public void setEdition(ProductEdition edition) {
        this.edition = edition;
    }

    public EndpointService getType() {
        return type;
    }

    public void setType(EndpointService type) {
        this.type = type;
    }

    public ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public DeviceServiceHealth getHealth() {
        return health;
    }

    public void setHealth(DeviceServiceHealth health) {
        this.health = health;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("edition", edition)
                .add("type", type)
                .add("status", status)
                .add("health", health)
                .toString();
    }

}
