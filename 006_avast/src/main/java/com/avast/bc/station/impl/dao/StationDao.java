/*
 * Declares persistence operations for Station entities keyed by ByteString ids. These cover single
 * and batch lookups, company-scoped queries driven by a ConstrainedQuery, and aggregates such as
 * health overviews, status overviews and infected-station counts. Updates are named after the
 * station fields they touch. Several lookups come in pairs, one taking a selectDeleted flag and
 * one without it. updateStationHealth and updateStationOverridePolicyComponents take an expected
 * version alongside the station, while the other single-station updates take only the station.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.station.AvView;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationHealthOverview;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StationDao extends CrudDao<ByteString, Station> {

    int getApprovedStationCountByEffectivePolicyId(ByteString effectivePolicyId);

    /**
     * Returns a ConstrainedQueryResult wrapper, whereas getCountByCompanyAndConstraint below
     * returns only the number of matches for the same company and query.
     */
    ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query);

    int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query);

    Station getByBcClientId(ByteString bcClientId);

    List<Station> getByStationIds(List<ByteString> stationId);

    /**
     * The overload without selectDeleted leaves the choice of including deleted stations to the
     * implementation.
     */
    List<Station> getByStationIds(List<ByteString> stationId, boolean selectDeleted);

    Station getWithProducts(ByteString stationId);

    Station getWithProducts(ByteString stationId, boolean selectDeleted);

    List<Station> getWithProductsByStationIds(List<ByteString> stationIds);

    List<Station> getWithProductsByStationIds(List<ByteString> stationIds, boolean selectDeleted);

    List<Station> getForVpnMigrationByCompanyId(ByteString companyId);

    List<Station> getByStatusAndCompanyId(StationStatus status, ByteString companyId);

    List<Station> getByCompanyWithProducts(ByteString companyId);

    List<Station> getByCompanyAndStatusWithProducts(ByteString companyId, StationStatus status);

    Collection<AvView> getAvViewByEffectivePolicyId(ByteString effectivePolicyId);

    List<StationHealthOverview> getStationHealthOverviewByCompany(ByteString companyId);

    @Override
    Station create(Station station);

    Station updateAfterMigrate(Station station);

    Station updateStationSyncTime(Station station);

    /**
     * The expected version is passed as a separate long argument instead of being read from the
     * station.
     */
    Station updateStationHealth(Station station, long expectedVersion);

    Station updateStationInfo(Station station);

    Station updateStationStatus(Station station);

    Station updateStationStatusAndHealth(Station station);

    Station updateMirrorExclusion(Station station);

    /**
     * This form takes and returns whole Station objects. The next form takes ids plus one
     * MirrorExclusion shared by all of them and returns nothing.
     */
    List<Station> batchUpdateMirrorExclusion(List<Station> stations);

    void batchUpdateMirrorExclusion(List<ByteString> stationIds, MirrorExclusion mirrorExclusion);

    /**
     * Like updateStationHealth, it takes the expected version as a separate argument rather than
     * reading it from the station.
     */
    Station updateStationOverridePolicyComponents(Station station, long expectedVersion);

    List<Station> batchUpdateStationStatus(List<Station> stations);

    List<Station> getByEffectivePolicyIdList(List<ByteString> effectivePolicyIdList);

    Station updateEffectivePolicy(Station station);

    /**
     * Returns a list {@link AvView} of stations which match criteria specified in the query.
     *
     * @param companyId id of the company
     * @param query     criteria
     * @return list of (AvView) stations
     */
    List<AvView> getViewByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery query);

    /**
     * Returns an {@link AvView} of the station with a given ID.
     *
     * @param stationId id of the station
     * @return generated station view
     */
    AvView getViewByStationId(final ByteString stationId);

    Station getMigratingStation(ByteString companyId, String name);

    /**
     * Maps each StationStatus to an Integer for one company rather than returning station rows.
     */
    Map<StationStatus, Integer> getStationStatusOverview(ByteString companyId);

    List<StationStatCounter> getTopCountInfectedStations(ByteString companyId, int topCount, long sTime, long eTime);

    List<Station> getByMigratingCriteria(ByteString companyId, String name, OS os);
}
