/*
 * Implements MasterAgentDao on MyBatis. Each lookup packs its argument into an immutable parameter
 * map and runs a named statement from the MasterAgentMapper namespace through getMyBatisDao(). The
 * six update methods differ only in the statement name. All of them go through
 * updateMasterAgentObject, which hands the entity to the DaoManager together with a callback that
 * runs the MyBatis update. The class is a @Named bean, and its @Inject constructor passes the
 * MyBatis configuration, DAO manager and transaction client to the base class.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MasterAgentDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, MasterAgent> implements MasterAgentDao {

    /**
     * Names of the mapped statements passed to getMyBatisDao(), with each lookup or update method
     * using exactly one of them.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    private static final String SQL_QUERY_SELECT_ACTIVE_BY_COMPANY = "selectActiveByCompany";
    private static final String SQL_QUERY_SELECT_ACTIVE_WITH_MIRROR_BY_COMPANY = "selectActiveWithMirrorByCompany";
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_SELECT_BY_STATION_IDS = "selectByStationIds";
    private static final String SQL_QUERY_UPDATE_ONE_FOR_GERONTS = "updateOneForGeronts";
    private static final String SQL_QUERY_UPDATE_ONE_AFTER_STATION_REINSTALL = "updateOneAfterStationReinstall";
    private static final String SQL_QUERY_UPDATE_ONE_PUBLIC_KEY = "updateOnePublicKey";
    private static final String SQL_QUERY_UPDATE_ONE_MIRROR_ENABLED = "updateOneMirrorEnabled";
    private static final String SQL_QUERY_UPDATE_ONE_STATUS = "updateOneStatus";
    private static final String SQL_QUERY_UPDATE_ONE_STATUS_AND_FLAGS = "updateOneStatusAndFlags";

    /**
     * Keys of the parameter maps, which the mapped statements reference by name; the company
     * lookups use the literal "companyId" instead of a constant.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_ID_LIST = "idList";

    /**
     * Gives the base class only the entity class, so the configuration, DAO manager and
     * transaction client are not supplied on this path.
     */
    public MasterAgentDaoImpl() {
        super(MasterAgent.class);
    }

    @Inject
    public MasterAgentDaoImpl(MyBatisConfiguration myBatisConfiguration,
                             DaoManager<ByteString> daoManager,
                             TransactionClient transactionClient) {
        super(MasterAgent.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Fully qualified mapper namespace under which this DAO's statement names live.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.MasterAgentMapper";
    }

    @Override
    public MasterAgent getByStationId(ByteString id) {
        // ImmutableMap.of rejects null values, so a null id throws NullPointerException before any
        // query runs.
        Map<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, id);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION, parameters);
    }

    @Override
    public List<MasterAgent> getByStationIds(List<ByteString> idList) {
        // The early return avoids running selectByStationIds with an empty or null collection, and
        // Collections.emptyList gives callers an immutable list.
        if (idList == null || idList.isEmpty()) return Collections.emptyList();

        Map<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS, parameters);
    }

    @Override
    public List<MasterAgent> getByCompanyId(ByteString companyId) {
        // The three company lookups build the same map and differ only in which statement narrows
        // the rows.
        Map<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

    @Override
    public List<MasterAgent> getActiveByCompanyId(ByteString companyId) {
        Map<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ACTIVE_BY_COMPANY, parameters);
    }

    @Override
    public List<MasterAgent> getActiveWithMirrorByCompanyId(ByteString companyId) {
        Map<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ACTIVE_WITH_MIRROR_BY_COMPANY, parameters);
    }

    @Override
    public MasterAgent updateStatus(MasterAgent masterAgent) {
        return updateMasterAgentObject(SQL_QUERY_UPDATE_ONE_STATUS, masterAgent);
    }

    @Override
    public MasterAgent updateStatusAndFlags(MasterAgent masterAgent) {
        return updateMasterAgentObject(SQL_QUERY_UPDATE_ONE_STATUS_AND_FLAGS, masterAgent);
    }

    @Override
    public MasterAgent updateForGeront(MasterAgent masterAgent) {
        return updateMasterAgentObject(SQL_QUERY_UPDATE_ONE_FOR_GERONTS, masterAgent);
    }

    @Override
    public MasterAgent updatePublicKey(MasterAgent masterAgent) {
        return updateMasterAgentObject(SQL_QUERY_UPDATE_ONE_PUBLIC_KEY, masterAgent);
    }

    @Override
    public MasterAgent updateAfterStationReinstall(MasterAgent masterAgent) {
        return updateMasterAgentObject(SQL_QUERY_UPDATE_ONE_AFTER_STATION_REINSTALL, masterAgent);
    }

    @Override
    public MasterAgent updateMirrorEnabled(MasterAgent masterAgent) {
        return updateMasterAgentObject(SQL_QUERY_UPDATE_ONE_MIRROR_ENABLED, masterAgent);
    }

    /**
     * Passes the entity to DaoManager.updateInStorage along with a SimpleDaoMethod whose execute
     * runs the named update with the entity bound under "obj". The int from update is execute's
     * return value, and whatever updateInStorage returns goes back to the caller unchanged.
     */
    private MasterAgent updateMasterAgentObject(String updateSql, MasterAgent masterAgent) {
        MasterAgent updated = getDaoManager().updateInStorage(masterAgent, new SimpleDaoMethod<MasterAgent>() {
            @Override
            public int execute(MasterAgent dto) {
                return getMyBatisDao().update(updateSql, ImmutableMap.of("obj", dto));
            }
        });

        return updated;
    }
}
