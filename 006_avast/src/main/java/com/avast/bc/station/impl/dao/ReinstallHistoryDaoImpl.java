/*
 * Implements the reinstall-history lookups by passing named MyBatis statements to the DAO returned
 * by getMyBatisDao from the base class. Each method packs its arguments into an immutable map
 * whose keys must match the placeholder names in the mapper. It then runs selectList, or selectOne
 * for the count. The base class is built with StationReinstall as the entity type plus the
 * injected configuration, DAO manager and transaction client, and fetchNamespace names the mapper
 * that holds the statements.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.station.model.StationReinstallView;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link ReinstallHistoryDao}.
 */
@Named
public class ReinstallHistoryDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, StationReinstall>
        implements ReinstallHistoryDao {

    /**
     * Bare statement ids that must exist in the mapper named by fetchNamespace. Renaming one here
     * without renaming it in the mapper breaks the matching query at runtime.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_SELECT_NEW_BY_STATION = "selectNewByStation";
    private static final String SQL_QUERY_SELECT_VIEW_BY_STATION = "selectViewByStation";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_HW_UNIQUE_ID = "selectByCompanyAndHwUniqueId";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_HW_UNIQUE_ID = "selectViewByCompanyAndHwUniqueId";
    private static final String SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_HW_UNIQUE_ID = "selectCountByCompanyAndHwUniqueId";

    /**
     * Key shared by the three company-and-hardware queries; companyId is written inline in each of
     * them.
     */
    private static final String SQL_PARAM_HW_UNIQUE_ID = "hwUniqueId";

    @Inject
    public ReinstallHistoryDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager, final TransactionClient transactionClient) {
        super(StationReinstall.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Fully qualified mapper namespace. Its package differs from this class's package, so moving
     * the mapper means changing this string by hand.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.ReinstallHistoryMapper";
    }

    @Override
    public List<StationReinstall> getByCompany(final ByteString companyId) {
        // ImmutableMap.of rejects null values, so a null companyId throws NullPointerException
        // here before any query runs.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

    @Override
    public List<StationReinstall> getByStation(final ByteString stationId) {
        // The station id goes under the key "id", not "stationId", so the by-station statements
        // must read that name.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("id", stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);
    }

    @Override
    public List<StationReinstall> getNewByStationIds(final List<ByteString> stationIds) {

        // An empty list returns an empty result without a database call; a null list throws
        // NullPointerException here instead.
        if (stationIds.isEmpty()) {
            return Collections.emptyList();
        }

        final ImmutableMap<String, Object> parameters = ImmutableMap.of("stationIdList", stationIds);

        return getMyBatisDao().selectList(SQL_QUERY_SELECT_NEW_BY_STATION, parameters);
    }

    @Override
    public List<StationReinstallView> getViewByStation(final ByteString stationId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("id", stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_STATION, parameters);
    }

    @Override
    public List<StationReinstall> getByCompanyAndHwUniqueId(final ByteString companyId, final String hwUniqueId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
                SQL_PARAM_HW_UNIQUE_ID, hwUniqueId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_HW_UNIQUE_ID, parameters);
    }

    @Override
    public List<StationReinstallView> getViewByCompanyAndHwUniqueId(final ByteString companyId,
            final String hwUniqueId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
                SQL_PARAM_HW_UNIQUE_ID, hwUniqueId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_HW_UNIQUE_ID, parameters);
    }

    @Override
    public int getCountByCompanyAndHwUniqueId(final ByteString companyId, final String hwUniqueId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
                SQL_PARAM_HW_UNIQUE_ID, hwUniqueId);
        // selectOne returns the single row as an Object. The cast to Integer and unboxing to int
        // assume the statement yields exactly one non-null integer.
        return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_HW_UNIQUE_ID, parameters);
    }
}
