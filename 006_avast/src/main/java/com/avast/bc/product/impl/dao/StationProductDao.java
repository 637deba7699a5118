/*
 * Declares the persistence operations for station products, keyed by a ByteString id: the CRUD
 * operations inherited from CrudDao, plus lookups by station and by company and a bulk change of
 * the suspended flag for chosen products of one station.
 */
package com.avast.bc.product.impl.dao;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.product.model.StationProductOverview;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

public interface StationProductDao extends CrudDao<ByteString, StationProduct> {

    List<StationProduct> selectByStation(ByteString stationId);
    
    List<StationProductOverview> getProductsOverview(ByteString companyId);
    
    int countStationsWithProduct(ByteString companyId, ProductCode productCode);
    
    Set<ProductCode> getActiveStationProducts(ByteString companyId);
    
    void updateSuspendedStatus(boolean suspended, ByteString stationId, List<ProductCode> productCodes);
}
