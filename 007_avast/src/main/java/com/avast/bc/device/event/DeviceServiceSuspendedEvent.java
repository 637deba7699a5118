/*
 * Describes a service suspended on a device, keeping the status the service had before and, where
 * known, its product edition. Whether the suspension counts as disabled by the user is answered by
 * handing the fixed SUSPENDED status and the edition to DeviceServiceRecord. Equality and hash
 * cover the four fields set here, not the company id.
 */
package com.avast.bc.device.event;

import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.product.model.ProductEdition;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Objects;
import java.util.Optional;

public class DeviceServiceSuspendedEvent extends CompanyEvent {

    private final ByteString deviceId;

    private final EndpointService endpointService;

    private final ServiceStatus previousStatus;

    /**
     * May be null; getProductEdition wraps it in an Optional, and equals treats two null editions
     * as equal.
     */
    private final ProductEdition productEdition;

    public DeviceServiceSuspendedEvent(ByteString companyId, ByteString deviceId, EndpointService endpointService,
                                       ServiceStatus previousStatus, ProductEdition productEdition) {
        super(companyId);
        this.deviceId = deviceId;
        this.endpointService = endpointService;
        this.previousStatus = previousStatus;
        this.productEdition = productEdition;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public EndpointService getEndpointService() {
        return endpointService;
    }

    public ServiceStatus getPreviousStatus() {
        return previousStatus;
    }

    public Optional<ProductEdition> getProductEdition() {
        return Optional.ofNullable(productEdition);
    }

    /**
     * Passes SUSPENDED rather than previousStatus, so the answer depends only on the stored
     * edition; the rule itself is decided by DeviceServiceRecord.isDisabledByUser.
     */
    public boolean isDisabledByUser() {
        return DeviceServiceRecord.isDisabledByUser(ServiceStatus.SUSPENDED, productEdition);
    }

    @Override
    public String toString() {
        return "DeviceServiceSuspendedEvent{" +
                "deviceId=" + deviceId +
                ", endpointService=" + endpointService +
                ", previousStatus=" + previousStatus +
                ", productEdition=" + productEdition +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceServiceSuspendedEvent that = (DeviceServiceSuspendedEvent)o;
        // The service, previous status and edition are compared by reference with ==; only the
        // device id uses value equality.
        return Objects.equals(deviceId, that.deviceId) &&
                endpointService == that.endpointService &&
                previousStatus == that.previousStatus && productEdition == that.productEdition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, endpointService, previousStatus, productEdition);
    }
}
