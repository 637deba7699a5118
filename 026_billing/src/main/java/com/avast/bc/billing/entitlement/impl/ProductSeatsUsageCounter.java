/*
 * Counts a company's device seats for one product edition through the device DAO. It can return
 * the current count, the suspended count, or a projected count after a list of pending station
 * product changes.
 */
package com.avast.bc.billing.entitlement.impl;

import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ProductSeatsUsageCounter {

    private final DeviceServiceDao deviceServiceDao;

    @Inject
    public ProductSeatsUsageCounter(DeviceServiceDao deviceServiceDao) {
        this.deviceServiceDao = deviceServiceDao;
    }

    /**
     * Each change counts once if its activate list contains the edition and once if its deactivate
     * list does. Example: 5 current seats, 3 changes activating and 1 deactivating gives 5 + 3 - 1
     * = 7. A change listing the edition in both lists cancels itself out. An empty list returns
     * the current count.
     */
    public int numberOfSeatsWithEditionAfterChanges(ByteString companyId, ProductEdition productEdition, List<StationProductChange> productChanges) {
        int seatsToActivate = (int) productChanges.stream()
            .filter(p -> p.getToActivate().contains(productEdition))
            .count();
        int seatsToDeactivate = (int) productChanges.stream()
            .filter(p -> p.getToDeactivate().contains(productEdition))
            .count();
        int seatsCurrentState = numberOfSeatsWithEdition(companyId, productEdition);
        return seatsCurrentState + seatsToActivate - seatsToDeactivate;
    }

    public int numberOfSeatsWithEdition(ByteString companyId, ProductEdition productEdition) {
        // The DAO is queried by the edition's endpoint service together with the edition's enum
        // name.
        return deviceServiceDao.getCountByCompanyAndServiceAndEdition(companyId, productEdition.getEndpointService(), productEdition.name());
    }

    public int numberOfSeatsWithSuspendedEdition(ByteString companyId, ProductEdition productEdition) {
        return deviceServiceDao.getSuspendedCountByCompanyAndServiceAndEdition(companyId, productEdition.getEndpointService(), productEdition.name());
    }
}
