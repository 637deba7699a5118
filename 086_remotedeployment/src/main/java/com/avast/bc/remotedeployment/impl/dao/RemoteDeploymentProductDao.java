/*
 * Declares the data access contract for deployed products: CRUD keyed by ByteString ids, plus
 * lookups and deletions scoped by config, by device, or by both.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentProduct;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface RemoteDeploymentProductDao extends CrudDao<ByteString, RemoteDeploymentProduct> {
    RemoteDeploymentProduct getById(ByteString id);

    /**
     * Returns a single product, so the caller gets one match for each combination of config,
     * device and product identifier.
     */
    RemoteDeploymentProduct getByRdConfigIdAndRdDeviceIdAndProduct(ByteString rdConfigId, ByteString rdDeviceId, ProductLookupIdentifier product);

    List<RemoteDeploymentProduct> getByRdConfigIdAndRdDeviceId(ByteString rdConfigId, ByteString rdDeviceId);
    List<RemoteDeploymentProduct> getByRdConfigId(ByteString rdConfigId);
    List<RemoteDeploymentProduct> getByRdDeviceId(ByteString rdDeviceId);

    /**
     * Removal here is scoped by config alone, while the next method scopes it by config plus
     * device.
     */
    void removeProductsForRdConfigId(ByteString rdConfigId);
    void removeProductsForRdConfigIdAndDeviceId(ByteString rdConfigId, ByteString rdDeviceId);
}
