/*
 * Reads and writes station records through MyBatis mapped statements that live in the namespace
 * returned by fetchNamespace. Each query method packs its arguments into a Guava ImmutableMap
 * keyed by names the mapper statements read, then calls selectOne, selectList or update on
 * getMyBatisDao(). Creates and updates do not call the mapper directly: they hand DaoManager a
 * callback (SimpleDaoMethod or VersionedDaoMethod), and DaoManager decides when to invoke it and
 * what it returns. Paged and filtered view queries pass anonymous fetchers to DaoManager, which
 * supplies the ConstrainedParam each fetcher puts into its statement. The overloads without an
 * includeInvalid flag all delegate with false, so they ask only for valid rows.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationFilterCounter;
import com.avast.bc.common.model.db.StationHealthOverview;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationStatusCounter;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.SimpleDaoMethod;
import com.avast.bc.datastorage.dao.common.VersionedDaoMethod;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Exposed as a named bean for javax.inject. The injected constructor wires the MyBatis
 * configuration, DaoManager and transaction client into the generic CRUD base, which this class
 * relies on for getMyBatisDao(), getDaoManager() and get().
 */
@Named
public class StationDaoImpl extends PlainAbstractCrudDao<Station> implements StationDao {


  /**
   * Statement ids are resolved inside the StationMapper namespace from fetchNamespace, so each
   * value must match an id declared in that mapper; renaming one here without the mapper breaks
   * the call at runtime, not at compile time.
   */
  private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT = "selectViewByCompanyAndConstraint";
  private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectViewByCompanyAndConstraintCount";
  private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT = "selectViewByCompanyCount";
  private static final String SQL_QUERY_SELECT_COUNT_BY_GROUP_AND_INHERIT_POLICY_OR_SPECIFIED_POLICY = "selectCountByGroupAndInheritPolicyOrSpecifiedPolicy";
  private static final String SQL_QUERY_SELECT_COUNT_ALIVE_BY_COMPANY = "selectCountAliveByCompany";
  private static final String SQL_QUERY_SELECT_BY_GROUP = "selectByGroup";
  private static final String SQL_QUERY_SELECT_BY_GROUP_LIST = "selectByGroupList";
  private static final String SQL_QUERY_SELECT_VIEW_BY_STATION_ID = "selectViewByStationId";
  private static final String SQL_QUERY_SELECT_VIEW_BY_STATION_IDS = "selectViewByStationIds";
  private static final String SQL_QUERY_SELECT_BY_STATION_IDS = "selectByStationIds";
  private static final String SQL_QUERY_SELECT_TIME_ORDER_BY_STATION_IDS = "selectTimeOrderByStationIds";
  private static final String SQL_QUERY_SELECT_WITH_PRODUCTS_BY_STATION_IDS = "selectWithProductsByStationIds";
  private static final String SQL_QUERY_SELECT_ONE_WITH_PRODUCTS = "selectOneWithProducts";
  private static final String SQL_QUERY_SELECT_VIEW_WITH_PRODUCTS_BY_STATION_IDS = "selectViewWithProductsByStationIds";
  private static final String SQL_QUERY_SELECT_DETAIL_BY_STATION_ID = "selectDetailByStationId";
  private static final String SQL_QUERY_SELECT_DETAIL_BY_STATION_IDS = "selectDetailByStationIds";
  private static final String SQL_QUERY_SELECT_DETAIL_BY_STATUS_AND_COMPANY_ID = "selectByStatusAndCompanyId";
  private static final String SQL_QUERY_SELECT_BY_COMPANY_ID_WITH_PRODUCTS = "selectByCompanyIdWithProducts";
  private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_STATUS_WITH_PRODUCTS = "selectViewByCompanyIdAndStatusWithProducts";
  private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_WITH_PRODUCTS = "selectViewByCompanyIdWithProducts";
  private static final String SQL_QUERY_SELECT_HEALTH_OVERVIEW_BY_COMPANY = "selectHealthOverviewByCompany";
  private static final String SQL_QUERY_SELECT_FILTER_COUNTERS_BY_COMPANY_AND_CONSTRAINT = "selectFilterCountersByCompanyAndConstraint";
  private static final String SQL_QUERY_SELECT_LICENSE_REVISION_NUMBER = "selectLicenseRevisionNumberForStation";
  private static final String SQL_QUERY_SELECT_SIMILAR_STATION = "selectSimilarStation";
  private static final String SQL_QUERY_SELECT_SIMILAR_STATIONS_COUNT = "selectSimilarStationsCount";
  private static final String SQL_QUERY_SELECT_BY_MIGRATING_CRITERIA = "selectByMigratingCriteria";
  private static final String SQL_QUERY_SELECT_TOP_COUNT_INFECTED_STATIONS = "selectTopCountInfectedStations";
  private static final String SQL_QUERY_SELECT_STATION_STATUS_OVERVIEW_BY_COMPANY = "selectStationStatusOverviewByCompany";
  private static final String SQL_QUERY_SELECT_BY_POLICY_ID_LIST = "selectByPolicyIdList";

  private static final String SQL_QUERY_UPDATE_ONE_STATION_GROUP = "updateOneStationGroup";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_STATUS = "updateOneStationStatus";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_STATUS_AND_HEALTH = "updateOneStationStatusAndHealth";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_INFO = "updateOneStationInfo";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_SYNC_TIME = "updateOneStationSyncTime";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_HEALTH_AND_RISK_CHECKS_META = "updateOneStationHealthAndRiskChecksMeta";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_DETAIL = "updateOneStationDetail";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_AFTER_MERGE = "updateOneStationAfterMerge";
  private static final String SQL_QUERY_UPDATE_ONE_STATION_AFTER_MIGRATE = "updateOneStationAfterMigrate";
  private static final String SQL_QUERY_UPDATE_LICENSE_REVISION_NUMBER = "incrementLicenseRevisionNumber";
  private static final String SQL_QUERY_UPDATE_LICENSE_REVISION_NUMBER_BY_COMPANY_ID = "incrementLicenseRevisionNumberByCompanyId";
  private static final String SQL_QUERY_UPDATE_ASSIGNED_POLICY = "updateAssignedPolicy";

  /**
   * Parameter keys must match the property names the mapper statements reference. Several methods
   * use literal keys such as "companyId", "id", "validOnly", "obj", "expectedVersion" and "query"
   * instead of these constants, so both spellings are part of the same contract.
   */
  private static final String SQL_PARAM_ID_LIST = "idList";
  private static final String SQL_PARAM_GROUP_ID = "groupId";
  private static final String SQL_PARAM_GROUP_ID_LIST = "groupIdList";
  private static final String SQL_PARAM_STATUS = "status";
  private static final String SQL_PARAM_STATION_ID = "stationId";
  private static final String SQL_PARAM_NAME = "name";
  private static final String SQL_PARAM_OS = "os";
  private static final String SQL_PARAM_TIME_RANGE = "timeRange";
  private static final String SQL_PARAM_DAY_FROM = "dayFrom";
  private static final String SQL_PARAM_DAY_TO = "dayTo";
  private static final String SQL_PARAM_TOP_COUNT = "topCount";
  private static final String SQL_PARAM_IN_GROUP_LIST = "inGroups";
  private static final String SQL_PARAM_POLICY_ID = "policyId";
  private static final String SQL_PARAM_POLICY_ID_LIST = "policyIdList";

  /**
   * Result map names from the mapper; the StationView map is the one handed to
   * MappingConfiguration by the constrained-query methods below.
   */
  private static final String RESULT_MAP_STATION_VIEW_MAP = "StationViewMap";
  private static final String RESULT_MAP_STATION_DETAIL_MAP = "StationDetailMap";
  private static final String RESULT_MAP_STATION_FILTER_COUNTER_MAP = "StationFilterCounterMap";
  private static final String RESULT_MAP_STATION_DEFAULT_MAP = "defaultMap";

  /**
   * Passes only the entity class to the base, so the MyBatis configuration, DaoManager and
   * transaction client are not supplied through this path.
   */
  public StationDaoImpl() {
    super(Station.class);
  }

  /**
   * Constructor used for injection; all three collaborators are forwarded unchanged to the base
   * class.
   */
  @Inject
  public StationDaoImpl(MyBatisConfiguration myBatisConfiguration,
                        DaoManager daoManager,
                        TransactionClientImpl txClient) {
    super(Station.class, myBatisConfiguration, daoManager, txClient);
  }

  /**
   * Prefix that the base class combines with the statement ids above to locate mapped statements.
   */
  @Override
  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.StationMapper";
  }

  /**
   * A plain primary-key lookup is enough because create stores the bcClientId as the station's id.
   */
  @Override
  public Station getByBcClientId(ByteString bcClientId) {
    return get(bcClientId);
  }

  /**
   * Passes the group list and policy id under the keys inGroups and policyId; the mapped statement
   * decides how group membership and the policy combine into the count.
   */
  @Override
  public int getStationCountWhichAreUsingSpecificPolicy(List<ByteString> inGroups, ByteString policyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_IN_GROUP_LIST, inGroups, SQL_PARAM_POLICY_ID, policyId);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_GROUP_AND_INHERIT_POLICY_OR_SPECIFIED_POLICY, parameters);
  }

  /**
   * DaoManager receives the query, a mapping that pairs the StationView result map with its class,
   * and a fetcher with three callbacks; it builds the ConstrainedParam and chooses which callbacks
   * to invoke to assemble the data and counts of the result.
   */
  @Override
  public ConstrainedQueryResult<StationView> getViewByCompanyAndConstraint(ByteString companyId, final ConstrainedQuery query) {
    MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_STATION_VIEW_MAP, StationView.class);

    ConstrainedQueryFetcher<StationView> fetcher = new ConstrainedQueryFetcher<StationView>() {

      @Override
      public List<StationView> getData(ConstrainedParam param) {
        // companyId is captured from the enclosing method, and the ConstrainedParam produced by
        // DaoManager goes under "query" for the statement to read its constraints.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT, parameters);
      }

      @Override
      public int getConstrainedCount(ConstrainedParam param) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
      }

      // The total count takes companyId itself as the parameter object rather than a map, so the
      // statement must read it as a single unnamed parameter.
      @Override
      public int getTotalCount() {
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT, companyId);
      }
    };

    return getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), query, mappingConfiguration, fetcher);
  }

  @Override
  public int getCountAliveByCompany(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_ALIVE_BY_COMPANY, parameters);
  }

  /**
   * Runs only the constrained-count statement, the same one getViewByCompanyAndConstraint uses, so
   * both methods report the same count for the same query.
   */
  @Override
  public int getViewCountByCompanyAndConstraint(ByteString companyId, final ConstrainedQuery query) {
    MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_STATION_VIEW_MAP, StationView.class);

    ConstrainedQueryCountFetcher<StationView> fetcher = new ConstrainedQueryCountFetcher<StationView>() {

      @Override
      public int getConstrainedCount(ConstrainedParam param) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
      }
    };

    return getDaoManager().processCustomObjectCountConstrainedQuery(getMyBatisDao(), query, mappingConfiguration, fetcher);
  }

  @Override
  public List<Station> getByGroup(ByteString groupId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_GROUP_ID, groupId);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GROUP, parameters);
  }

  @Override
  public List<Station> getByGroupList(List<ByteString> groupIdList) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_GROUP_ID_LIST, groupIdList);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GROUP_LIST, parameters);
  }

  @Override
  public StationView getViewByStationId(ByteString id) {
    return getViewByStationId(id, false);
  }

  @Override
  public StationView getViewByStationId(ByteString id, boolean includeInvalid) {
    // validOnly is the negation of includeInvalid: false gives validOnly true and restricts the
    // statement to valid rows, true gives validOnly false.
    ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id, "validOnly", !includeInvalid);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_STATION_ID, parameters);
  }

  @Override
  public List<Station> getByStationIds(List<ByteString> idList) {
    return getByStationIds(idList, false);
  }

  @Override
  public List<Station> getByStationIds(List<ByteString> idList, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS, parameters);
  }

  @Override
  public List<Station> getTimeOrderByStationIds(List<ByteString> idList) {
    return getTimeOrderByStationIds(idList, false);
  }

  @Override
  public List<Station> getTimeOrderByStationIds(List<ByteString> idList, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_TIME_ORDER_BY_STATION_IDS, parameters);
  }

  @Override
  public List<StationView> getViewByStationIds(List<ByteString> idList) {
    return getViewByStationIds(idList, false);
  }

  @Override
  public List<StationView> getViewByStationIds(List<ByteString> idList, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_STATION_IDS, parameters);
  }

  @Override
  public List<Station> getWithProductsByStationIds(List<ByteString> idList) {
    return getWithProductsByStationIds(idList, false);
  }

  @Override
  public List<Station> getWithProductsByStationIds(List<ByteString> idList, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_WITH_PRODUCTS_BY_STATION_IDS, parameters);
  }

  @Override
  public Station getWithProducts(ByteString id) {
    return getWithProducts(id, false);
  }

  @Override
  public Station getWithProducts(ByteString id, boolean includeInvalid) {
    // Builds the parameter map inline; with the default overload the map is {id, validOnly=true}.
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_ONE_WITH_PRODUCTS, ImmutableMap.of("id", id, "validOnly", !includeInvalid));
  }

  @Override
  public List<StationView> getViewWithProductsByStationIds(List<ByteString> idList) {
    return getViewWithProductsByStationIds(idList, false);
  }

  @Override
  public List<StationView> getViewWithProductsByStationIds(List<ByteString> idList, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_WITH_PRODUCTS_BY_STATION_IDS, parameters);
  }

  @Override
  public StationDetail getDetailByStationId(ByteString id) {
    return getDetailByStationId(id, false);
  }

  @Override
  public StationDetail getDetailByStationId(ByteString id, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id, "validOnly", !includeInvalid);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_STATION_ID, parameters);
  }

  @Override
  public List<StationDetail> getDetailByStationIds(List<ByteString> idList) {
    return getDetailByStationIds(idList, false);
  }


  @Override
  public List<StationDetail> getDetailByStationIds(List<ByteString> idList, boolean includeInvalid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_STATION_IDS, parameters);
  }

  @Override
  public List<Station> getByStatusAndCompanyId(StationStatus status, ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_STATUS, status);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_STATUS_AND_COMPANY_ID, parameters);
  }

  @Override
  public List<Station> getByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_STATUS, stationStatus);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID_WITH_PRODUCTS, parameters);
  }

  @Override
  public List<StationView> getViewByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_STATUS, stationStatus);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_STATUS_WITH_PRODUCTS, parameters);
  }

  @Override
  public List<StationView> getViewByCompanyWithProducts(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_WITH_PRODUCTS, parameters);
  }

  @Override
  public List<StationHealthOverview> getStationHealthOverviewByCompany(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_HEALTH_OVERVIEW_BY_COMPANY, parameters);
  }

  @Override
  public List<StationFilterCounter> getFilterCountersByCompanyAndConstraint(ByteString companyId, final ConstrainedQuery query) {
    MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_STATION_VIEW_MAP, StationView.class);

    ConstrainedQueryDataFetcher<StationFilterCounter> fetcher = new ConstrainedQueryDataFetcher<StationFilterCounter>() {
      @Override
      public List<StationFilterCounter> getData(ConstrainedParam param) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_FILTER_COUNTERS_BY_COMPANY_AND_CONSTRAINT, parameters);
      }
    };

    return getDaoManager().processCustomObjectDataConstrainedQuery(getMyBatisDao(), query, mappingConfiguration, fetcher);
  }

  @Override
  public Station getLatestSimilarStation(Station station) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", station);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_SIMILAR_STATION, parameters);
  }

  @Override
  public int getSimilarStationsCount(Station station, boolean onlyValid) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", station, "validOnly", onlyValid);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_SIMILAR_STATIONS_COUNT, parameters);
  }

  @Override
  public List<Station> getByMigratingCriteria(ByteString companyId, String name, OS os) {
    // Guava ImmutableMap.of throws NullPointerException on null values, so a null os must be left
    // out of the map instead of being mapped to null; companyId and name have no such branch and
    // must be non-null.
    ImmutableMap<String, Object> parameters;
    if (os != null) {
      parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_NAME, name, SQL_PARAM_OS, os);
    } else {
      parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_NAME, name);
    }

    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_MIGRATING_CRITERIA, parameters);
  }

  /**
   * Works on dto.copy() and sets the ids on that object, not on the argument. With bcClientId X,
   * the stored record gets id X and billingId X, because billingId is read back from the id just
   * set. DaoManager.createInStorage then invokes the callback, which runs insertOne and returns
   * its affected-row count; the method returns whatever createInStorage yields.
   */
  @Override
  public Station create(final Station dto) {
    final Station stationWithId = dto.copy();
    // set bcClientId also as id
    stationWithId.setId(dto.getBcClientId());
    // save client id also as billing id
    stationWithId.setBillingId(stationWithId.getId());
    Station created = getDaoManager().createInStorage(stationWithId, new SimpleDaoMethod<Station>() {

      @Override
      public int execute(Station checkedDto) {
        return getMyBatisDao().insert("insertOne", checkedDto);
      }
    });
    return created;
  }

  @Override
  public Station updateAfterMigrate(Station station) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_AFTER_MIGRATE, station);
  }

  @Override
  public Station updateStationSyncTime(Station station) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_SYNC_TIME, station);
  }

  @Override
  public Station updateStationHealthAndRiskChecksMeta(Station station, long expectedVersion) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_HEALTH_AND_RISK_CHECKS_META, station, expectedVersion);
  }

  @Override
  public Station updateStationInfo(Station station) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_INFO, station);
  }

  @Override
  public StationView updateStationGroup(StationView station, long expectedVersion) {
    return updateStationViewProperty(SQL_QUERY_UPDATE_ONE_STATION_GROUP, station, expectedVersion);
  }

  @Override
  public Station updateAfterMerge(Station station, long expectedVersion) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_AFTER_MERGE, station, expectedVersion);
  }

  @Override
  public Station updateStationStatus(Station station) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_STATUS, station);
  }

  @Override
  public Station updateStationStatusAndHealth(Station station) {
    return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_STATUS_AND_HEALTH, station);
  }

  @Override
  public StationDetail updateStationDetail(StationDetail station, long expectedVersion) {
    return updateStationDetailProperty(SQL_QUERY_UPDATE_ONE_STATION_DETAIL, station, expectedVersion);
  }

  @Override
  public List<StationView> batchUpdateStationGroup(List<StationView> stations) {
    return batchUpdateProperty(true, SQL_QUERY_UPDATE_ONE_STATION_GROUP, stations);
  }

  @Override
  public List<Station> batchUpdateStationStatus(List<Station> stations) {
    return batchUpdateProperty(false, SQL_QUERY_UPDATE_ONE_STATION_STATUS, stations);
  }

  @Override
  public void incrementStationLicenseRevisionNumber(ByteString stationId) {
    // The statement receives only the station id, so the mapped SQL performs the increment itself;
    // the affected-row count is discarded.
    getMyBatisDao().update(SQL_QUERY_UPDATE_LICENSE_REVISION_NUMBER, ImmutableMap.of(SQL_PARAM_STATION_ID, stationId));
  }

  @Override
  public void incrementStationLicenseRevisionNumberByCompanyId(ByteString companyId) {
    // Company-wide variant of the increment, keyed by "companyId"; the row count is likewise
    // ignored.
    getMyBatisDao().update(SQL_QUERY_UPDATE_LICENSE_REVISION_NUMBER_BY_COMPANY_ID, ImmutableMap.of("companyId", companyId));
  }

  @Override
  public Long getStationLicenseRevisionNumber(ByteString stationId) {
    // selectOne returns null when no row matches, and casting null to Long succeeds, so a missing
    // station yields null rather than an exception.
    Object value = getMyBatisDao().selectOne(SQL_QUERY_SELECT_LICENSE_REVISION_NUMBER, ImmutableMap.of(SQL_PARAM_STATION_ID, stationId));
    return (Long) value;
  }

  @Override
  public List<StationStatCounter> getTopCountInfectedStations(ByteString companyId, int topCounts, long dayFrom, long dayTo) {
    // timeRange is true when either bound is positive: dayFrom 0 and dayTo 0 give false, while
    // dayFrom 0 and dayTo 20 give true. Both raw bounds and topCount are still sent in every case.
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_TIME_RANGE, dayFrom > 0 || dayTo > 0,
        SQL_PARAM_TOP_COUNT, topCounts, SQL_PARAM_DAY_FROM, dayFrom, SQL_PARAM_DAY_TO, dayTo);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_TOP_COUNT_INFECTED_STATIONS, parameters);
  }

  @Override
  public List<Station> batchUpdateStationStatusAndHealth(List<Station> stations) {
    return batchUpdateProperty(false, SQL_QUERY_UPDATE_ONE_STATION_STATUS_AND_HEALTH, stations);
  }

  /**
   * DaoManager receives the view and a versioned callback; the callback sends the checked object
   * under "obj" with the expectedVersion that updateInStorage supplies, and returns the update's
   * affected-row count.
   */
  private StationView updateStationViewProperty(String query, StationView station, long expectedVersion) {

    // Copies the query string into a final local that the anonymous callback captures.
    final String finalQuery = query;
    StationView updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<StationView>() {

      @Override
      public int execute(StationView checkedDto, long expectedVersion) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
        return getMyBatisDao().update(finalQuery, parameters);
      }
    });
    return updated;
  }

  /**
   * Collectors.toMap throws IllegalStateException if the statement returns the same status twice
   * and NullPointerException on a null count. Statuses with no rows are simply absent from the
   * map, not present with zero.
   */
  @Override
  public Map<StationStatus, Integer> getStationStatusOverview(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    List<StationStatusCounter> stationStatusList = getMyBatisDao().selectList(SQL_QUERY_SELECT_STATION_STATUS_OVERVIEW_BY_COMPANY, parameters);
    return stationStatusList.stream()
        .collect(Collectors.toMap(StationStatusCounter::getStationStatus, StationStatusCounter::getCount));
  }

  /**
   * Same versioned callback shape as updateStationViewProperty, typed for StationDetail.
   */
  private StationDetail updateStationDetailProperty(String query, StationDetail station, long expectedVersion) {

    final String finalQuery = query;
    StationDetail updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<StationDetail>() {

      @Override
      public int execute(StationDetail checkedDto, long expectedVersion) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
        return getMyBatisDao().update(finalQuery, parameters);
      }
    });
    return updated;
  }

  /**
   * Versioned Station update: the statement parameters are the checked object and the
   * expectedVersion argument of the callback, which DaoManager provides when it calls execute.
   */
  private Station updateStationProperty(String query, Station station, long expectedVersion) {

    final String finalQuery = query;
    Station updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<Station>() {

      @Override
      public int execute(Station checkedDto, long expectedVersion) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
        return getMyBatisDao().update(finalQuery, parameters);
      }
    });
    return updated;
  }

  /**
   * Unversioned variant: only the checked object goes to the statement, so DaoManager's
   * SimpleDaoMethod path performs the update without an expected version.
   */
  private Station updateStationProperty(String query, Station station) {

    final String finalQuery = query;
    Station updated = getDaoManager().updateInStorage(station, new SimpleDaoMethod<Station>() {

      @Override
      public int execute(Station checkedDto) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
        return getMyBatisDao().update(finalQuery, parameters);
      }
    });
    return updated;
  }

  /**
   * Issues one updateInStorage call per element, in input order, rather than a single batched
   * statement; the returned list holds the results in that same order. The versioned flag applies
   * to the whole list, and an exception on one element stops the loop and leaves later elements
   * untouched by this call.
   */
  private <T extends Persistable> List<T> batchUpdateProperty(boolean versioned, String query, List<T> stations) {

    final String finalQuery = query;

    // Presized to the input size, since exactly one result is added per element on normal
    // completion.
    List<T> updatedStations = new ArrayList<>(stations.size());

    if (versioned) {
      for (final T station : stations) {
        T updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<T>() {

          @Override
          public int execute(T checkedDto, long expectedVersion) {
            ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
            return getMyBatisDao().update(finalQuery, parameters);
          }
        });
        updatedStations.add(updated);
      }
    } else {
      for (final T station : stations) {
        T updated = getDaoManager().updateInStorage(station, new SimpleDaoMethod<T>() {

          @Override
          public int execute(T checkedDto) {
            ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
            return getMyBatisDao().update(finalQuery, parameters);
          }
        });
        updatedStations.add(updated);
      }
    }
    return updatedStations;
  }

  @Override
  public List<Station> getByPolicyIdList(List<ByteString> policyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID_LIST, policyId);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_POLICY_ID_LIST, parameters);
  }

  /**
   * Versioned update through the updateAssignedPolicy statement; the expected version comes from
   * DaoManager through the callback argument, since this method takes none.
   */
  @Override
  public Station assignPolicy(Station station) {
    Station updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<Station>() {

      @Override
      public int execute(Station checkedDto, long expectedVersion) {
        return getMyBatisDao().update(SQL_QUERY_UPDATE_ASSIGNED_POLICY, ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion));
      }
    });
    return updated;
  }

  /**
   * Delegates to the single-station assignPolicy for each entry, so every station gets its own
   * versioned update; an empty input returns an empty list, and the results keep the input order.
   */
  @Override
  public List<Station> assignPolicy(List<Station> stations) {
    List<Station> result = new ArrayList<>();
    for (Station station : stations) {
      result.add(assignPolicy(station));
    }
    return result;
  }
}
