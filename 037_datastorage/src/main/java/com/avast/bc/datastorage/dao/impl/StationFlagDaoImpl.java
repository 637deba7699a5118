/*
 * Reads station flag rows through MyBatis by company, by station, by either one combined with a
 * single flag type, or by a list of stations and a list of flag types. Each lookup builds an
 * immutable parameter map whose keys must match the placeholders of a named mapper statement. It
 * then runs selectList on the DAO supplied by the shared CRUD base class.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.StationFlagDao;
import com.avast.bc.common.model.db.StationFlag;
import com.avast.bc.common.model.db.StationFlagType;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationFlagDaoImpl extends PlainAbstractCrudDao<StationFlag> implements StationFlagDao {

    /**
     * Statement ids expected in the mapper namespace returned by fetchNamespace, so renaming one
     * here needs the same change in the mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_FLAG = "selectByCompanyAndFlag";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_FLAG = "selectByStationAndFlag";
    private static final String SQL_QUERY_SELECT_BY_STATION_LIST_AND_FLAG_LIST = "selectByStationListAndFlagList";

    /**
     * Keys shared by more than one statement; company and station ids are bound inline under
     * "companyId" and "id" instead.
     */
    private static final String SQL_PARAM_FLAG_TYPE = "flagType";

    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_FLAG_TYPE_LIST = "flagTypeList";

    @Inject
    public StationFlagDaoImpl(final MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(StationFlag.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.StationFlagMapper";
    }

    /**
     * Guava's ImmutableMap.of rejects null values, so a null companyId throws NullPointerException
     * before any query runs.
     */
    public List<StationFlag> getByCompany(final ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

    public List<StationFlag> getByStation(final ByteString stationId) {
        // The station id is bound under the key "id", not "stationId", so the selectByStation
        // statement reads it by that name.
        final ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("id", stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);
    }

    public List<StationFlag> getByCompanyAndFlag(final ByteString companyId, StationFlagType flagType) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId,
                SQL_PARAM_FLAG_TYPE, flagType);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_FLAG, parameters);
    }

    public List<StationFlag> getByStationAndFlag(final ByteString stationId, StationFlagType flagType) {
        final ImmutableMap<String, Object> parameters =
                ImmutableMap.<String, Object>of("id", stationId, SQL_PARAM_FLAG_TYPE, flagType);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_AND_FLAG, parameters);
    }

    public List<StationFlag> getByStationListAndFlagList(final List<ByteString> stationIdList, List<StationFlagType> flagTypeList) {
        // A null or empty station list returns an immutable empty list without touching the
        // database.
        if (stationIdList == null || stationIdList.isEmpty()) {
            return Collections.emptyList();
        }

        // A null flag list is replaced by an empty list because ImmutableMap forbids null values;
        // how the mapper handles an empty flag list decides whether flag filtering applies.
        final ImmutableMap<String, Object> parameters =
                ImmutableMap.<String, Object>of(SQL_PARAM_ID_LIST, stationIdList, SQL_PARAM_FLAG_TYPE_LIST,
                        flagTypeList != null ? flagTypeList : Collections.emptyList());

        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_LIST_AND_FLAG_LIST, parameters);
    }
}
