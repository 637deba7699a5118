/*
 * Implements the station product DAO by delegating each operation to a named MyBatis statement.
 * Every method packs its arguments into an immutable map whose keys must match the parameter names
 * used by the mapped statements. It then runs the statement by id in the mapper namespace returned
 * by fetchNamespace. getActiveStationProducts has no statement of its own and reuses the overview
 * query.
 */
package com.avast.bc.product.impl.dao;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.product.model.StationProductOverview;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationProductDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, StationProduct> implements StationProductDao {

    /**
     * Statement ids; each must match a statement id inside the mapper namespace returned by
     * fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_STATION_PRODUCT_OVERVIEW = "selectStationProductOverview";
    private static final String SQL_QUERY_COUNT_STATIONS_WITH_PRODUCT = "countStationsWithProduct";
    private static final String SQL_QUERY_UPDATE_SUSPENDED_STATUS = "updateSuspendedStatus";
    /**
     * Parameter names the mapped statements refer to; the company id key is written inline as
     * "companyId" in two methods.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_PRODUCT_CODE = "productCode";
    private static final String SQL_PARAM_PRODUCT_CODES = "productCodes";
    private static final String SQL_PARAM_SUSPENDED = "suspended";

    @Inject
    public StationProductDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(StationProduct.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.StationProductMapper";
    }

    @Override
    public List<StationProduct> selectByStation(ByteString stationId) {
        // Guava's ImmutableMap.of throws NullPointerException on a null value, so a null station
        // id fails here before any query runs.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        
        List<StationProduct> stationProducts = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);

        return stationProducts;
    }

    @Override
    public List<StationProductOverview> getProductsOverview(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);

        List<StationProductOverview> productOverview = getMyBatisDao().selectList(SQL_QUERY_STATION_PRODUCT_OVERVIEW, parameters);

        return productOverview;
    }

    @Override
    public int countStationsWithProduct(ByteString companyId, ProductCode productCode) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
                SQL_PARAM_PRODUCT_CODE, productCode);

        // The statement must yield a non-null count, because the value returned by selectOne is
        // unboxed to int on return.
        return getMyBatisDao().selectOne(SQL_QUERY_COUNT_STATIONS_WITH_PRODUCT, parameters);
    }

    @Override
    public Set<ProductCode> getActiveStationProducts(ByteString companyId) {
        // Derives active products from the overview rows by keeping only their product codes in a
        // set. Several rows for the same product collapse into one entry, and an empty overview
        // gives an empty set.
        return getProductsOverview(companyId).stream().map(StationProductOverview::getProductCode).collect(Collectors.toSet());
    }

    @Override
    public void updateSuspendedStatus(boolean suspended, ByteString stationId, List<ProductCode> productCodes) {

        // The suspended flag, station id and product list go into one ImmutableMap, so a null
        // station id or product list throws here, as in selectByStation.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_SUSPENDED, suspended,
                SQL_PARAM_STATION_ID, stationId, SQL_PARAM_PRODUCT_CODES, productCodes);

        getMyBatisDao().update(SQL_QUERY_UPDATE_SUSPENDED_STATUS, parameters);
    }
}
