/*
 * Reads and deletes remote deployment product rows through named MyBatis statements, each selected
 * by a string statement ID and given a map of named parameters. Every method builds an
 * ImmutableMap from its arguments, passes it with a statement ID to the DAO from getMyBatisDao(),
 * and returns that call's result unchanged. Rows can be selected by their own id, by configuration
 * id, by device id, by both ids, or by both ids plus a product identifier. Deletes work by
 * configuration id alone or by configuration id together with device id.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentProduct;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of the remote deployment product DAO.
 */
@Named
public class RemoteDeploymentProductDaoImpl extends RemoteDeploymentDaoBase<RemoteDeploymentProduct>
        implements RemoteDeploymentProductDao {

    /**
     * These strings are the statement IDs handed to the MyBatis DAO, so each must match a
     * statement in the mapper namespace from fetchNamespace(); renaming one on only one side
     * breaks that query.
     */
    private static final String SQL_QUERY_SELECT_BY_ID = "selectById";
    private static final String SQL_QUERY_SELECT_BY_RD_CONFIG_ID_AND_RD_DEVICE_ID_AND_PRODUCT =
            "selectByRdConfigIdAndRdDeviceIdAndProduct";
    private static final String SQL_QUERY_SELECT_BY_RD_CONFIG_ID_AND_RD_DEVICE_ID = "selectByRdConfigIdAndRdDeviceId";
    private static final String SQL_QUERY_SELECT_BY_RD_CONFIG_ID = "selectByRdConfigId";
    private static final String SQL_QUERY_SELECT_BY_RD_DEVICE_ID = "selectByRdDeviceId";
    private static final String SQL_DELETE_BY_RD_CONFIG_ID = "deleteByRdConfigId";
    private static final String SQL_DELETE_BY_RD_CONFIG_ID_AND_RD_DEVICE_ID = "deleteByRdConfigIdAndRdDeviceId";

    /**
     * Parameter keys the mapper statements read from the map; every query and delete uses the same
     * constants, so a given argument always arrives under the same key.
     */
    private static final String SQL_PARAM_RD_CONFIG_ID = "rdConfigId";
    private static final String SQL_PARAM_RD_DEVICE_ID = "rdDeviceId";
    private static final String SQL_PARAM_PRODUCT = "product";

    /**
     * Only the entity class is passed up; the configuration, DAO manager and transaction client
     * that the other constructor supplies are not given here.
     */
    public RemoteDeploymentProductDaoImpl() {
        super(RemoteDeploymentProduct.class);
    }

    @Inject
    public RemoteDeploymentProductDaoImpl(MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(RemoteDeploymentProduct.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Mapper namespace this DAO reports; the statement ID constants name statements within it.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.RemoteDeploymentProductMapper";
    }

    @Override
    public RemoteDeploymentProduct getById(ByteString id) {
        // Guava's ImmutableMap.of throws NullPointerException on a null value, so a null id here,
        // or a null argument in any method below, fails before any statement runs. This key is the
        // literal "id" rather than one of the shared constants.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "id", id
        );

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_ID, parameters);
    }

    @Override
    public RemoteDeploymentProduct getByRdConfigIdAndRdDeviceIdAndProduct(ByteString rdConfigId,
            ByteString rdDeviceId, ProductLookupIdentifier product) {

        // This is the narrowest lookup: it filters by configuration, device and product together,
        // and returns a single row through selectOne rather than a list.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                SQL_PARAM_RD_DEVICE_ID, rdDeviceId,
                SQL_PARAM_PRODUCT, product
        );

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_RD_CONFIG_ID_AND_RD_DEVICE_ID_AND_PRODUCT, parameters);
    }


    @Override
    public List<RemoteDeploymentProduct> getByRdConfigIdAndRdDeviceId(ByteString rdConfigId,
            ByteString rdDeviceId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                SQL_PARAM_RD_DEVICE_ID, rdDeviceId
        );

        // Same two filters as the lookup above but without the product, so every product row for
        // that configuration and device pair comes back.
        List<RemoteDeploymentProduct> products =
                getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_RD_CONFIG_ID_AND_RD_DEVICE_ID, parameters);
        return products;
    }

    @Override
    public List<RemoteDeploymentProduct> getByRdConfigId(ByteString rdConfigId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_RD_CONFIG_ID, rdConfigId
        );

        // Filters on configuration alone, so rows for all devices under that configuration are
        // returned.
        List<RemoteDeploymentProduct> products = getMyBatisDao()
                .selectList(SQL_QUERY_SELECT_BY_RD_CONFIG_ID, parameters);
        return products;
    }

    @Override
    public List<RemoteDeploymentProduct> getByRdDeviceId(ByteString rdDeviceId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_RD_DEVICE_ID, rdDeviceId
        );

        // Filters on device alone, across every configuration that device belongs to.
        List<RemoteDeploymentProduct> products = getMyBatisDao()
                .selectList(SQL_QUERY_SELECT_BY_RD_DEVICE_ID, parameters);
        return products;
    }

    @Override
    public void removeProductsForRdConfigId(ByteString rdConfigId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_RD_CONFIG_ID, rdConfigId
        );

        // Deletes by configuration id only, which clears the rows of every device under it; the
        // method returns nothing, so the number of rows removed is not reported.
        getMyBatisDao().delete(SQL_DELETE_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public void removeProductsForRdConfigIdAndDeviceId(ByteString rdConfigId, ByteString rdDeviceId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                SQL_PARAM_RD_DEVICE_ID, rdDeviceId
        );
        // Narrower delete that removes only the rows of one device within one configuration.
        getMyBatisDao().delete(SQL_DELETE_BY_RD_CONFIG_ID_AND_RD_DEVICE_ID, parameters);
    }

}
