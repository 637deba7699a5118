/*
 * Reports that a service on a device moved to another edition, taking the company, device, service
 * and new edition from a service record, and checking that the old edition, when known, belongs to
 * the same service as the new one.
 */
package com.avast.bc.device.event;

import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.product.model.ProductEdition;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Event is fired when a service on the device changes edition.
 */
public class DeviceServiceEditionChangedEvent extends DeviceServiceEvent {

    // See #getNewEdition
    private final ProductEdition newEdition;

    // See #getOldEdition
    private final ProductEdition oldEdition;

    public DeviceServiceEditionChangedEvent(DeviceServiceRecord serviceRecord, @Nullable ProductEdition oldEdition) {
        super(serviceRecord);

        this.newEdition = serviceRecord.getEdition();
        this.oldEdition = oldEdition;

        // A null old edition skips the check; otherwise an old edition whose service differs from
        // the new edition's service makes the constructor throw UnsupportedOperationException, so
        // no such event is built.
        if (oldEdition != null && oldEdition.getEndpointService() != newEdition.getEndpointService()) {
            throw new UnsupportedOperationException("Edition can't be changed to edition for a different service");
        }
    }

    /**
     * New edition the service changes to.
     */
    public ProductEdition getNewEdition() {
        return newEdition;
    }

    /**
     * Old edition the service changes from.
     */
    public ProductEdition getOldEdition() {
        return oldEdition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The parent compares the device id and service and also rejects a different concrete
        // class; only the two editions are checked here, by reference.
        if (!super.equals(o)) {
            return false;
        }
        DeviceServiceEditionChangedEvent that = (DeviceServiceEditionChangedEvent)o;
        return newEdition == that.newEdition &&
                oldEdition == that.oldEdition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), newEdition, oldEdition);
    }
}
