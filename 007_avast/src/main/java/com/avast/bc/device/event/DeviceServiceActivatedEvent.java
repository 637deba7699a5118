/*
 * Records that a service was activated on a device, taking the service from the given product
 * edition so the two fields agree, and flags whether this is the first device in the company to be
 * activated. Equality and hash cover the four fields set here but not the company id held by the
 * parent.
 */
package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.product.model.ProductEdition;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Objects;

public class DeviceServiceActivatedEvent extends CompanyEvent {

    private final ByteString deviceId;

    private final EndpointService endpointService;

    private final ProductEdition productEdition;

    private final boolean firstDeviceInCompanyActivated;

    public DeviceServiceActivatedEvent(ByteString companyId,
                                       ByteString deviceId,
                                       ProductEdition edition,
                                       boolean firstDeviceInCompanyActivated) {
        super(companyId);
        this.deviceId = deviceId;
        // The service is read from the edition, so a null edition throws a NullPointerException
        // here, after deviceId is set but before the edition is stored.
        this.endpointService = edition.getEndpointService();
        this.productEdition = edition;
        this.firstDeviceInCompanyActivated = firstDeviceInCompanyActivated;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public EndpointService getEndpointService() {
        return endpointService;
    }

    public boolean isFirstDeviceInCompanyActivated() {
        return firstDeviceInCompanyActivated;
    }

    public ProductEdition getProductEdition() {
        return productEdition;
    }

    /**
     * Prints the raw deviceId ByteString rather than passing it through IdUtil.idAsString, and
     * omits the company id.
     */
    @Override
    public String toString() {
        return "DeviceServiceActivatedEvent{" +
                "deviceId=" + deviceId +
                ", endpointService=" + endpointService +
                ", productEdition=" + productEdition +
                ", firstDeviceInCompanyActivated=" + firstDeviceInCompanyActivated +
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
        DeviceServiceActivatedEvent that = (DeviceServiceActivatedEvent)o;
        // The service and edition are compared by reference with ==, while the device id uses
        // value equality through Objects.equals.
        return firstDeviceInCompanyActivated == that.firstDeviceInCompanyActivated &&
                Objects.equals(deviceId, that.deviceId) &&
                endpointService == that.endpointService && productEdition == that.productEdition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, endpointService, productEdition, firstDeviceInCompanyActivated);
    }
}
