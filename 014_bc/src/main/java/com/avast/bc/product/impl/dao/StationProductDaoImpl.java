/*
 * Implements the station product DAO on a MyBatis-backed CRUD base class. Each lookup runs as a
 * named mapper statement with a map of named parameters. The base class receives the entity class
 * and the injected configuration, DAO manager and transaction client, and fetchNamespace supplies
 * the mapper those statement names belong to.
 */
package com.avast.bc.product.impl.dao;

import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationProductOverview;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationProductDaoImpl extends PlainAbstractCrudDao<StationProduct> implements StationProductDao
{
    /**
     * Statement ids and parameter names must match those declared in the mapper returned by
     * fetchNamespace; a mismatch shows up only when the query runs.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_STATION_PRODUCT_OVERVIEW = "selectStationProductOverview";
    private static final String SQL_QUERY_COUNT_STATIONS_WITH_PRODUCT = "countStationsWithProduct";
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_PRODUCT_CODE = "productCode";

    @Inject
    public StationProductDaoImpl(
        MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient)
    {
        super(StationProduct.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace()
    {
        return "com.avast.bc.datastorage.mybatis.mapper.StationProductMapper";
    }

    @Override
    public List<StationProduct> selectByStation(ByteString stationId)
    {
        // Guava's ImmutableMap.of rejects null values, so a null stationId throws
        // NullPointerException before any query runs.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        List<StationProduct> stationProducts = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);
        return stationProducts;
    }

    @Override
    public List<StationProductOverview> getProductsOverview(ByteString companyId)
    {
        // The companyId key is written inline rather than as a constant, but it must still match
        // the parameter name the mapper statement reads.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        List<StationProductOverview> productOverview = getMyBatisDao().selectList(SQL_QUERY_STATION_PRODUCT_OVERVIEW, parameters);
        return productOverview;
    }

    @Override
    public int countStationsWithProduct(ByteString companyId, ProductCode productCode)
    {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_PRODUCT_CODE, productCode);
        // A null result from selectOne would throw NullPointerException when the Integer is
        // unboxed to int.
        return (Integer)getMyBatisDao().selectOne(SQL_QUERY_COUNT_STATIONS_WITH_PRODUCT, parameters);
    }

}
