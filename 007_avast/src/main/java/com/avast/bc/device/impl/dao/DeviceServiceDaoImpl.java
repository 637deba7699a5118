/*
 * Turns typed device-service lookups into MyBatis statement calls. Each public method packs its
 * arguments into an ImmutableMap keyed by the SQL_PARAM_* names, picks one SQL_QUERY_* statement
 * id and hands both to getMyBatisDao(). It uses selectList for row sets and selectOne for a single
 * record or a count. The constructor passes DeviceServiceRecord.class and the injected MyBatis,
 * DAO-manager and transaction collaborators to the shared CRUD base. fetchNamespace names the
 * mapper these statement ids belong to, and the class keeps no state beyond what the base class
 * holds.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.company.companyservice.model.CompanyServiceWithEdition;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceServiceDaoImpl
    extends BusinessConsoleAbstractCrudDao<ByteString, DeviceServiceRecord> implements DeviceServiceDao
{
    /**
     * Statement ids; each has to match a statement id in the mapper named by fetchNamespace for
     * the call to resolve.
     */
    private final static String SQL_QUERY_SELECT_BY_DEVICE = "selectByDevice";
    private final static String SQL_QUERY_SELECT_BY_DEVICE_ID_LIST = "selectByDeviceList";
    private final static String SQL_QUERY_SELECT_BY_DEVICE_ID_LIST_AND_SERVICE = "selectByDeviceListAndService";
    private final static String SQL_QUERY_SELECT_BY_DEVICE_AND_SERVICE = "selectByDeviceAndService";
    private final static String SQL_QUERY_SELECT_BY_COMPANY_AND_SERVICE = "selectByCompanyAndService";
    private final static String SQL_QUERY_SELECT_EDITIONS_BY_COMPANY = "selectEditionsByCompany";
    private final static String SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_SERVICE_AND_EDITION =
        "selectCountByCompanyAndServiceAndEdition";

    /**
     * Parameter map keys; these are the names the mapper statements read, so renaming one here
     * alone breaks the binding.
     */
    private static final String SQL_PARAM_DEVICE_ID = "deviceId";
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    private static final String SQL_PARAM_DEVICE_ID_LIST = "deviceIdList";
    private static final String SQL_PARAM_SERVICE = "service";
    private static final String SQL_PARAM_EDITION = "edition";
    private static final String SQL_PARAM_STATUSES = "statusList";

    @Inject
    public DeviceServiceDaoImpl(MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager, TransactionClient transactionClient)
    {
        super(DeviceServiceRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    protected String fetchNamespace()
    {
        return "com.avast.bc.datastorage.mybatis.mapper.DeviceServiceMapper";
    }

    @Override
    public List<DeviceServiceRecord> getByDevice(ByteString deviceId)
    {
        // ImmutableMap.of rejects null keys and values, so a null deviceId fails here with
        // NullPointerException before any query runs; the same holds for every map built in this
        // class.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_DEVICE, parameters);
    }

    @Override
    public List<DeviceServiceRecord> getByDeviceIds(Collection<ByteString> deviceIdList)
    {
        // An empty collection short-circuits to an immutable empty list without touching the
        // database, so the statement never receives an empty id list.
        if (deviceIdList.isEmpty())
        {
            return Collections.emptyList();
        }

        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_ID_LIST, deviceIdList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_DEVICE_ID_LIST, parameters);
    }

    @Override
    public List<DeviceServiceRecord> getByDeviceIdsAndService(Collection<ByteString> deviceIdList,
            EndpointService service)
    {
        if (deviceIdList.isEmpty())
        {
            return Collections.emptyList();
        }

        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of(SQL_PARAM_DEVICE_ID_LIST, deviceIdList, SQL_PARAM_SERVICE, service);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_DEVICE_ID_LIST_AND_SERVICE, parameters);
    }

    @Override
    public Optional<DeviceServiceRecord> getByDeviceAndService(ByteString deviceId, EndpointService service)
    {
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId, SQL_PARAM_SERVICE, service);
        // selectOne yields null when no row matches, and Optional.ofNullable turns that into
        // Optional.empty() instead of handing null to the caller.
        return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_DEVICE_AND_SERVICE, parameters));
    }

    @Override
    public List<CompanyServiceWithEdition> getActiveCompanyEditions(ByteString companyId)
    {
        // The whole ServiceStatus.getBillableStatuses() collection goes in as statusList, so the
        // statement sees every billable status at once rather than a single one.
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_STATUSES, ServiceStatus.getBillableStatuses());
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_EDITIONS_BY_COMPANY, parameters);
    }

    @Override
    public Collection<DeviceServiceRecord> getByCompanyAndService(ByteString companyId, EndpointService service)
    {
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_SERVICE, service);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_SERVICE, parameters);
    }

    // determine the number of devices with a specific service in a billable status
    // 'edition' param, when given, restricts the count to that edition
    @Override
    public int getCountByCompanyAndServiceAndEdition(ByteString companyId, EndpointService service,
            String edition)
    {
        // Two maps are needed because ImmutableMap.of cannot hold a null edition: with edition "X"
        // the statement gets four keys, with null it gets three and simply lacks the edition key.
        final ImmutableMap<String, Object> parameters;
        if (edition != null)
        {
            parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_SERVICE, service,
                    SQL_PARAM_STATUSES, ServiceStatus.getBillableStatuses(), SQL_PARAM_EDITION, edition);
        }
        else
        {
            parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_SERVICE, service,
                    SQL_PARAM_STATUSES, ServiceStatus.getBillableStatuses());
        }
        // The count comes back through selectOne and is unboxed to int, so a null result would
        // throw NullPointerException here.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_SERVICE_AND_EDITION, parameters);
    }

    @Override
    public int getSuspendedCountByCompanyAndServiceAndEdition(ByteString companyId, EndpointService service,
            @Nullable String edition)
    {
        // Same shape and same statement id as getCountByCompanyAndServiceAndEdition, but the
        // status list holds only SUSPENDED instead of the billable set, so both counts share one
        // query with different status filters.
        final ImmutableMap<String, Object> parameters;
        if (edition != null)
        {
            parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_SERVICE, service,
                    SQL_PARAM_STATUSES, Collections.singletonList(ServiceStatus.SUSPENDED), SQL_PARAM_EDITION, edition);
        }
        else
        {
            parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_SERVICE, service,
                    SQL_PARAM_STATUSES, Collections.singletonList(ServiceStatus.SUSPENDED));
        }
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_SERVICE_AND_EDITION, parameters);
    }
}
