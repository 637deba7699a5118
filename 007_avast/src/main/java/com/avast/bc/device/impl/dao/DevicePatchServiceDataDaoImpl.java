/*
 * Implements the patch service data lookups and bulk deletes by calling named statements of the
 * MyBatis mapper returned by fetchNamespace. Each method builds an ImmutableMap whose keys are the
 * parameter names those statements use, then runs a select list or a delete.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.device.model.DevicePatchServiceData;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DevicePatchServiceDataDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, DevicePatchServiceData>
        implements DevicePatchServiceDataDao {

    /**
     * Statement ids resolved inside the PatchServiceDataMapper namespace.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompanyId";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_DEVICE_IDS = "selectByCompanyIdDeviceIdIn";

    private static final String SQL_COMMMAND_DELETE_BY_DEVICE_ID = "deleteByDeviceId";
    private static final String SQL_COMMMAND_DELETE_BY_COMPANY_ID = "deleteByCompanyId";

    /**
     * Parameter keys the mapper statements refer to; the device id list goes under idList, not
     * under a name matching the Java argument.
     */
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    private static final String SQL_PARAM_DEVICE_ID = "deviceId";
    private static final String SQL_PARAM_DEVICE_ID_LIST = "idList";

    @Inject
    public DevicePatchServiceDataDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(DevicePatchServiceData.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public List<DevicePatchServiceData> getByCompanyId(ByteString companyId) {
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
    }

    @Override
    public List<DevicePatchServiceData> getByCompanyIdDeviceIdIn(ByteString companyId, Collection<ByteString> deviceIds) {
        // ImmutableMap.of rejects null values, so a null companyId or deviceIds fails here with a
        // NullPointerException before any query runs.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_DEVICE_IDS,
                ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_DEVICE_ID_LIST, deviceIds));
    }

    @Override
    public void deleteByDeviceId(ByteString deviceId) {
        // Deletes by device id in one statement rather than by record id; a null deviceId fails
        // while building the map.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId);
        getMyBatisDao().delete(SQL_COMMMAND_DELETE_BY_DEVICE_ID, parameters);
    }

    @Override
    public void deleteByCompanyId(ByteString companyId) {
        // Same one-statement delete, keyed on the company id.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId);
        getMyBatisDao().delete(SQL_COMMMAND_DELETE_BY_COMPANY_ID, parameters);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.PatchServiceDataMapper";
    }
}
