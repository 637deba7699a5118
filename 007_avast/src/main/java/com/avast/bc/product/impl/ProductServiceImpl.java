/*
 * Implements ProductService by counting, through DeviceServiceDao, how many devices of a company
 * have a given edition. getCompanyEditions reuses that count for every ProductEdition constant and
 * keeps those with at least one device.
 */
package com.avast.bc.product.impl;

import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.ProductEdition;
import com.google.protobuf.ByteString;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.tuple.Pair;

@Named
public class ProductServiceImpl implements ProductService {

    private final DeviceServiceDao deviceServiceDao;

    @Override
    public int numberOfDevicesWithEdition(ByteString companyId, ProductEdition productEdition) {
        // The DAO gets the edition's endpoint service along with its toString text.
        return deviceServiceDao.getCountByCompanyAndServiceAndEdition
                (companyId, productEdition.getEndpointService(), productEdition.toString());
    }

    @Inject
    public ProductServiceImpl(DeviceServiceDao deviceServiceDao) {
        this.deviceServiceDao = deviceServiceDao;
    }

    @Override
    public Set<ProductEdition> getCompanyEditions(ByteString companyId) {
        // Makes one count query per ProductEdition constant, so the number of DAO calls grows with
        // the size of the enum.
        return StreamEx.of(ProductEdition.values())
                .map(it -> Pair.of(it, numberOfDevicesWithEdition(companyId, it)))
                .filter(it -> it.getValue() > 0)
                .map(Pair::getKey)
                .toSet();
    }
}
