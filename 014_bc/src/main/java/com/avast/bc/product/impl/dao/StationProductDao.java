/*
 * Declares the data-access contract for station product records: CRUD inherited from CrudDao, plus
 * lookups by station, a per-company product overview and a count of company stations holding a
 * product.
 */
package com.avast.bc.product.impl.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationProductOverview;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface StationProductDao extends CrudDao<StationProduct>
{

    List<StationProduct> selectByStation(ByteString stationId);

    List<StationProductOverview> getProductsOverview(ByteString companyId);

    int countStationsWithProduct(ByteString companyId, ProductCode productCode);

}
