/*
 * Declares data-access for Station records on top of CrudDao. Reads come in plain Station,
 * StationView and StationDetail forms, by company, group, id list, status or policy, and most of
 * them have a variant that takes includeInvalid. Writes are marked DataModification; some take an
 * extra long version alongside the entity, and the batch forms take lists. License revision
 * numbers, similar-station matching and dashboard statistics complete the contract.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationFilterCounter;
import com.avast.bc.common.model.db.StationHealthOverview;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

public interface StationDao extends CrudDao<Station> {
    /**
     * Counts stations in the given groups that use the given policy id.
     */
    int getStationCountWhichAreUsingSpecificPolicy(List<ByteString> groupIds, ByteString policyId);
    /**
     * The two getCount and getViewCount constraint methods below mirror these two queries but
     * return only an int.
     */
    ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    ConstrainedQueryResult<StationView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    int getCountAliveByCompany(ByteString companyId);

    int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    int getViewCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    /**
     * Looks up by a BcClient id and returns one Station.
     */
    Station getByBcClientId(ByteString clientId);

    List<Station> getByGroup(ByteString groupId);

    List<Station> getByGroupList(List<ByteString> groupIds);

    List<Station> getByStationIds(List<ByteString> stationIds);

    /**
     * Most lookups below come in pairs, one of which adds a boolean includeInvalid. Keep both overloads
     * in step when a signature changes.
     */
    List<Station> getByStationIds(List<ByteString> stationIds, boolean includeInvalid);

    List<Station> getTimeOrderByStationIds(List<ByteString> stationIds);

    List<Station> getTimeOrderByStationIds(List<ByteString> stationIds, boolean includeInvalid);

    StationView getViewByStationId(ByteString stationId);

    StationView getViewByStationId(ByteString stationId, boolean includeInvalid);

    List<StationView> getViewByStationIds(List<ByteString> stationIds);

    List<StationView> getViewByStationIds(List<ByteString> stationIds, boolean includeInvalid);

    /**
     * The WithProducts reads come in single and list forms, in entity and view shapes, and each
     * has an includeInvalid overload.
     */
    Station getWithProducts(ByteString stationId);

    Station getWithProducts(ByteString stationId, boolean includeInvalid);

    List<Station> getWithProductsByStationIds(List<ByteString> stationIds);

    List<Station> getWithProductsByStationIds(List<ByteString> stationIds, boolean includeInvalid);

    List<StationView> getViewWithProductsByStationIds(List<ByteString> stationIds);

    List<StationView> getViewWithProductsByStationIds(List<ByteString> stationIds, boolean includeInvalid);

    StationDetail getDetailByStationId(ByteString stationId);

    StationDetail getDetailByStationId(ByteString stationId, boolean includeInvalid);

    List<StationDetail> getDetailByStationIds(List<ByteString> stationIds);

    List<StationDetail> getDetailByStationIds(List<ByteString> stationIds, boolean includeInvalid);

    /**
     * In the status lookups, getByStatusAndCompanyId takes the status first, while the
     * WithProducts forms take the company id first, so mind the argument order.
     */
    List<Station> getByStatusAndCompanyId(StationStatus stationStatus, ByteString companyId);

    List<Station> getByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus);

    List<StationView> getViewByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus);

    List<StationView> getViewByCompanyWithProducts(ByteString companyId);

    /**
     * The StationHealthOverview and StationFilterCounter reads are per company; the filter
     * counters also take a ConstrainedQuery.
     */
    List<StationHealthOverview> getStationHealthOverviewByCompany(ByteString companyId);

    List<StationFilterCounter> getFilterCountersByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    /**
     * This read is paired with two increment methods, one for a single station and one for every
     * station of a company.
     */
    Long getStationLicenseRevisionNumber(ByteString stationId);

    void incrementStationLicenseRevisionNumber(ByteString stationId);

    void incrementStationLicenseRevisionNumberByCompanyId(ByteString companyId);

    /**
     * Takes a whole Station as the pattern; which fields count toward similarity is left to the
     * implementation.
     */
    Station getLatestSimilarStation(Station station);

    /**
     * onlyValid narrows the count. getLatestSimilarStation has no such flag.
     */
    int getSimilarStationsCount(Station station, boolean onlyValid);

    @DataModification
    Station updateAfterMigrate(Station station);

    @DataModification
    Station updateStationSyncTime(Station station);

    /**
     * Unlike updateStationInfo or updateStationStatus, this write and the others with a long
     * parameter take the version separately from the entity.
     */
    @DataModification
    Station updateStationHealthAndRiskChecksMeta(Station station, long version);

    @DataModification
    Station updateStationInfo(Station station);

    @DataModification
    StationView updateStationGroup(StationView stationView, long version);

    @DataModification
    Station updateAfterMerge(Station station, long version);

    @DataModification
    Station updateStationStatus(Station station);

    @DataModification
    Station updateStationStatusAndHealth(Station station);

    @DataModification
    StationDetail updateStationDetail(StationDetail stationDetail, long version);

    /**
     * The batch updates take and return lists and carry no separate version argument.
     */
    @DataModification
    List<StationView> batchUpdateStationGroup(List<StationView> stationViews);

    @DataModification
    List<Station> batchUpdateStationStatus(List<Station> stations);

    @DataModification
    List<Station> batchUpdateStationStatusAndHealth(List<Station> stations);

    /**
     * Redeclared from CrudDao so that it carries DataModification here.
     */
    @Override
    @DataModification
    Station create(Station station);

    /**
     * Policy lookups and assignment mirror GroupDao: a list of policy ids goes in, and
     * assignPolicy comes in single and batch forms.
     */
    List<Station> getByPolicyIdList(List<ByteString> policyIds);

    @DataModification
    Station assignPolicy(Station station);

    @DataModification
    List<Station> assignPolicy(List<Station> stations);

    /**
     * Matches on a company id, a station name String and an OS value together.
     */
    List<Station> getByMigratingCriteria(ByteString companyId, String name, OS os);

    /**
     * Returns a count for each StationStatus of one company as a Map.
     */
    Map<StationStatus, Integer> getStationStatusOverview(ByteString companyId);

    /**
     * topCount limits the length of the top list. startTime and endTime bound the period, as in
     * InfectedItemDao.
     */
    List<StationStatCounter> getTopCountInfectedStations(ByteString companyId, int topCount, long startTime, long endTime);
}
