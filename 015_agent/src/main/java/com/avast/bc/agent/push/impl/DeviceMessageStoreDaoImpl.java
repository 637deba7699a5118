/*
 * Implements the device message DAO with MyBatis statements, looked up by id inside the mapper
 * namespace that fetchNamespace returns. Device queries pass a one-entry map keyed "deviceId", and
 * inserts go through the DAO manager with the insertOneOrIgnore statement instead of the default
 * create.
 */
package com.avast.bc.agent.push.impl;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceMessageStoreDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, DeviceMessageRecord> implements DeviceMessageStoreDao {

    /**
     * Statement ids are resolved against fetchNamespace() and must match the ids declared in that
     * mapper.
     */
    private static final String SELECT_BY_DEVICE_QUERY = "selectByDevice";
    private static final String DELETE_BY_DEVICE = "deleteByDevice";
    private static final String SQL_QUERY_INSERT_ONE_OR_IGNORE = "insertOneOrIgnore";
    /**
     * Parameter name that the mapper statements refer to; renaming it breaks both device queries.
     */
    private static final String DEVICE_PARAM = "deviceId";

    @Inject
    public DeviceMessageStoreDaoImpl(final MyBatisConfiguration myBatisConfiguration, final DaoManager<ByteString> daoManager, final TransactionClient transactionClient) {
        super(DeviceMessageRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public Collection<DeviceMessageRecord> allForDevice(ByteString deviceId) {
        // ImmutableMap.of rejects null values, so a null deviceId throws NullPointerException
        // before the database is reached.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(DEVICE_PARAM, deviceId);
        return getMyBatisDao().selectList(SELECT_BY_DEVICE_QUERY, parameters);
    }

    @Override
    public void deleteAllForDevice(ByteString deviceId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(DEVICE_PARAM, deviceId);
        getMyBatisDao().delete(DELETE_BY_DEVICE, parameters);
    }

    @Override
    public DeviceMessageRecord createOrIgnore(DeviceMessageRecord deviceMessageRecord) {
        // Hands the record to the DAO manager's createInStorage together with a callback that runs
        // insertOneOrIgnore on it, and passes the manager's result back to DatabasePushService.
        return getDaoManager().createInStorage(
            deviceMessageRecord,
            record -> getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_OR_IGNORE, record)
        );
    }

    /**
     * Namespace prefix for the statement ids above; it must name the mapper that defines
     * selectByDevice, deleteByDevice and insertOneOrIgnore.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.DeviceMessageMapper";
    }
}
