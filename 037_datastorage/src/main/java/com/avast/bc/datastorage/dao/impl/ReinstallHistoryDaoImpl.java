/*
 * Reads station reinstall history through MyBatis statements, keyed by company, by station, or by
 * company plus hardware unique id. Most lookups come in two forms: one returns StationReinstall
 * rows and the other returns StationReinstallView rows from a separate statement. A count variant
 * exists for the company and hardware-id pair. Writes come from the CRUD base class.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.ReinstallHistoryDao;
import com.avast.bc.common.model.db.StationReinstall;
import com.avast.bc.common.model.db.StationReinstallView;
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
public class ReinstallHistoryDaoImpl extends PlainAbstractCrudDao<StationReinstall> implements ReinstallHistoryDao {

    /**
     * Statement ids in the reinstall history mapper; the view variants are separate statements
     * with their own result types.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";

    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";

    private static final String SQL_QUERY_SELECT_VIEW_BY_STATION = "selectViewByStation";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_HW_UNIQUE_ID = "selectByCompanyAndHwUniqueId";

    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_HW_UNIQUE_ID = "selectViewByCompanyAndHwUniqueId";

    private static final String SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_HW_UNIQUE_ID = "selectCountByCompanyAndHwUniqueId";

    /**
     * Only the hardware id key has a constant; the company key is a literal in each method.
     */
    private static final String SQL_PARAM_HW_UNIQUE_ID = "hwUniqueId";

    @Inject
    public ReinstallHistoryDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(StationReinstall.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.ReinstallHistoryMapper";
    }

    @Override
    public List<StationReinstall> getByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

    @Override
    public List<StationReinstall> getByStation(ByteString stationId) {
        // The station id goes under the key id and not stationId, so the mapper statement must
        // read it as id.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("id", stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);
    }

    @Override
    public List<StationReinstallView> getViewByStation(ByteString stationId) {
        // Same station key as getByStation, but the rows come back as view objects from the view
        // statement.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("id", stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_STATION, parameters);
    }

    @Override
    public List<StationReinstall> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
        // Both the company and the hardware id narrow the result, which can hold several reinstall
        // records.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_HW_UNIQUE_ID,
            hwUniqueId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_HW_UNIQUE_ID, parameters);
    }

    @Override
    public List<StationReinstallView> getViewByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_HW_UNIQUE_ID,
            hwUniqueId);
        // Same filter as getByCompanyAndHwUniqueId, returning view rows instead.
        List<StationReinstallView> result = getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_HW_UNIQUE_ID,
            parameters);
        return result;
    }

    @Override
    public int getCountByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_HW_UNIQUE_ID,
            hwUniqueId);
        // The count statement must return an Integer for the unboxing cast to succeed.
        int result = (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_HW_UNIQUE_ID, parameters);
        return result;
    }

}
