/*
 * Serves station queries over the stations kept by the in-memory CRUD base, which provides data()
 * and create. create derives a station's id and billing id from its bcClientId on a copy before
 * storing it, so getByBcClientId and the id-based lookups find the same record.
 * getViewByCompanyAndConstraint maps a company's stations to StationView objects with
 * asStationView and pages them by the query's start and limit. The remaining lookups filter data()
 * by name, group, id or policy id and return matches in stored order.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationFilterCounter;
import com.avast.bc.common.model.db.StationHealthOverview;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Storage and the base create come from InMemoryAbstractCrudDao<Station>. This class adds the
 * StationDao queries and overrides create.
 */
public class InMemoryStationDao extends InMemoryAbstractCrudDao<Station> implements StationDao {

    @Override
    public boolean hasStationWithName(String name) {
        // The name check is exact and case-sensitive, and it runs across stations of all
        // companies, not just one.
        return data()
                .anyMatch(st -> st.getName().equals(name));
    }

    @Override
    public int getStationCountWhichAreUsingSpecificPolicy(List<ByteString> inGroups, ByteString policyId) {
        return 0;
    }

    @Override
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    /**
     * Only stations whose companyId equals the given one are included. Paging skips
     * query.getStart() views, then keeps at most query.getLimit(). For example, 25 stations with
     * start 20 and limit 10 give 5 views, reported with counts 5 and 25 (total of the company's stations).
     * Negative start or limit makes the stream throw IllegalArgumentException.
     */
    @Override
    public ConstrainedQueryResult<StationView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // empty query for now
        List<StationView> result = data()
                .filter(s -> companyId.equals(s.getCompanyId()))
                .map(this::asStationView)
                .filter(o -> filterAgainstConstrainedQuery(o, query))
                .skip(query.getStart())
                .limit(query.getLimit())
                .collect(Collectors.toList());
        // The first count is the size of the returned page. The second count scans data() again
        // and counts every station of the company, ignoring paging. It is narrowed from long to
        // int with a cast.
        return new ConstrainedQueryResult<>(result, result.size(),
                (int) data().filter(s -> companyId.equals(s.getCompanyId())).count());
    }

    /**
     * Copies the listed station fields into a new StationView. No group lookup takes place, so the
     * view reflects only the station's own data.
     */
    private StationView asStationView(Station station) {
        StationView view = new StationView();
        view.setId(station.getId());
        view.setValid(station.isValid());
        view.setVersion(station.getVersion());
        view.setGroupId(station.getGroupId());
        view.setStatus(station.getStatus());
        view.setBillingId(station.getBillingId());
        view.setCompanyId(station.getCompanyId());
        view.setHealth(station.getHealth());
        view.setLabel(station.getLabel());
        view.setPlatform(station.getPlatform());
        // A station counts as inheriting its policy exactly when it has no policy id of its own.
        view.setPolicyInherited(station.getPolicyId() == null);
        // realPolicyId is the station's own policy id, so it stays null for inheriting stations
        // instead of being resolved from a group.
        view.setRealPolicyId(station.getPolicyId());
        return view;
    }

    /**
     * Accepts every view, so only the company filter and paging decide what
     * getViewByCompanyAndConstraint returns.
     */
    private boolean filterAgainstConstrainedQuery(StationView station, ConstrainedQuery query) {
        return true;
    }

    @Override
    public int getCountAliveByCompany(ByteString companyId) {
        return 0;
    }

    @Override
    public int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return 0;
    }

    @Override
    public int getViewCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return 0;
    }

    @Override
    public Station create(Station obj) throws DataStorageException {
        // Works on a copy, so the caller's object keeps its original id and billing id.
        Station stationWithId = obj.copy();
        // The id is taken from bcClientId, so a station created with bcClientId X is stored with
        // id X.
        stationWithId.setId(obj.getBcClientId());
        // The billing id is set to the new id, so a station created with bcClientId X also gets
        // billing id X.
        stationWithId.setBillingId(stationWithId.getId());
        // The base class stores the adjusted copy. Its result is what the caller gets back.
        return super.create(stationWithId);
    }

    @Override
    public Station getByBcClientId(ByteString bcClientId) {
        // Returns the first match in data() order. When no station has that bcClientId, a
        // RuntimeException without a message is thrown instead of returning null.
        Station result = data()
                .filter(station -> station.getBcClientId().equals(bcClientId))
                .findFirst().orElseThrow(RuntimeException::new);
        return result;
    }

    @Override
    public List<Station> getByGroup(ByteString groupId) {
        // The argument is on the left of equals, so stations with a null group id simply do not
        // match.
        return data()
                .filter(s -> groupId.equals(s.getGroupId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<Station> getByGroupList(List<ByteString> groupIdList) {
        // List.contains compares with equals. A null entry in groupIdList therefore matches
        // stations whose group id is null.
        return data()
                .filter(s -> groupIdList.contains(s.getGroupId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<Station> getByStationIds(List<ByteString> idList) {
        // The output follows stored order, not idList order, and ids repeated in idList give each
        // station only once.
        return data().filter(s -> idList.stream().anyMatch(id -> id.equals(s.getId()))).collect(Collectors.toList());
    }

    @Override
    public List<Station> getByStationIds(List<ByteString> idList, boolean includeInvalid) {
        return null;
    }

    @Override
    public List<Station> getTimeOrderByStationIds(List<ByteString> idList) {
        return null;
    }

    @Override
    public List<Station> getTimeOrderByStationIds(List<ByteString> idList, boolean includeInvalid) {
        return null;
    }

    @Override
    public StationView getViewByStationId(ByteString id) {
        return null;
    }

    @Override
    public StationView getViewByStationId(ByteString id, boolean includeInvalid) {
        return null;
    }

    @Override
    public List<StationView> getViewByStationIds(List<ByteString> idList) {
        return null;
    }

    @Override
    public List<StationView> getViewByStationIds(List<ByteString> idList, boolean includeInvalid) {
        return null;
    }

    @Override
    public Station getWithProducts(ByteString id) {
        return null;
    }

    @Override
    public Station getWithProducts(ByteString id, boolean includeInvalid) {
        return null;
    }

    @Override
    public List<Station> getWithProductsByStationIds(List<ByteString> idList) {
        return null;
    }

    @Override
    public List<Station> getWithProductsByStationIds(List<ByteString> idList, boolean includeInvalid) {
        return null;
    }

    @Override
    public List<StationView> getViewWithProductsByStationIds(List<ByteString> idList) {
        return null;
    }

    @Override
    public List<StationView> getViewWithProductsByStationIds(List<ByteString> idList, boolean includeInvalid) {
        return null;
    }

    @Override
    public StationDetail getDetailByStationId(ByteString id) {
        return null;
    }

    @Override
    public StationDetail getDetailByStationId(ByteString id, boolean includeInvalid) {
        return null;
    }

    @Override
    public List<StationDetail> getDetailByStationIds(List<ByteString> idList) {
        return null;
    }

    @Override
    public List<StationDetail> getDetailByStationIds(List<ByteString> idList, boolean includeInvalid) {
        return null;
    }

    @Override
    public List<Station> getByStatusAndCompanyId(StationStatus status, ByteString companyId) {
        return null;
    }

    @Override
    public List<Station> getByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus) {
        return null;
    }

    @Override
    public List<StationView> getViewByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus) {
        return null;
    }

    @Override
    public List<StationView> getViewByCompanyWithProducts(ByteString companyId) {
        return null;
    }

    @Override
    public List<StationHealthOverview> getStationHealthOverviewByCompany(ByteString companyId) {
        return null;
    }

    @Override
    public List<StationFilterCounter> getFilterCountersByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public Long getStationLicenseRevisionNumber(ByteString stationId) {
        return null;
    }

    @Override
    public void incrementStationLicenseRevisionNumber(ByteString stationId) {

    }

    @Override
    public void incrementStationLicenseRevisionNumberByCompanyId(ByteString companyId) {

    }

    @Override
    public Station getLatestSimilarStation(Station station) {
        return null;
    }

    @Override
    public int getSimilarStationsCount(Station station, boolean onlyValid) {
        return 0;
    }

    @Override
    public List<Station> getByMigratingCriteria(ByteString companyId, String name, OS os) {
        return null;
    }

    @Override
    public Map<StationStatus, Integer> getStationStatusOverview(ByteString companyId) {
        return null;
    }

    @Override
    public List<StationStatCounter> getTopCountInfectedStations(ByteString companyId, int topCounts, long dayFrom, long dayTo) {
        return null;
    }

    @Override
    public Station updateAfterMigrate(Station station) {
        return null;
    }

    @Override
    public Station updateStationSyncTime(Station station) {
        return null;
    }

    @Override
    public Station updateStationHealthAndRiskChecksMeta(Station station, long expectedVersion) {
        return null;
    }

    @Override
    public Station updateStationInfo(Station station) {
        return null;
    }

    @Override
    public StationView updateStationGroup(StationView station, long expectedVersion) {
        return null;
    }

    @Override
    public Station updateAfterMerge(Station station, long expectedVersion) {
        return null;
    }

    @Override
    public Station updateStationStatus(Station station) {
        return null;
    }

    @Override
    public Station updateStationStatusAndHealth(Station station) {
        return null;
    }

    @Override
    public StationDetail updateStationDetail(StationDetail station, long expectedVersion) {
        return null;
    }

    @Override
    public List<StationView> batchUpdateStationGroup(List<StationView> stations) {
        return null;
    }

    @Override
    public List<Station> batchUpdateStationStatus(List<Station> stations) {
        return null;
    }

    @Override
    public List<Station> batchUpdateStationStatusAndHealth(List<Station> stations) {
        return null;
    }

    @Override
    public <F extends Persistable> List<Station> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        // Only Policy is handled as a foreign class. The first filter drops stations without a
        // policy id, so the second can call equals on a non-null value.
        if (foreignClass.equals(Policy.class)) {
            return data()
                    .filter(g -> g.getPolicyId() != null)
                    .filter(g -> g.getPolicyId().equals(foreignId))
                    .collect(Collectors.toList());
        }
        return null;
    }

    @Override
    public List<Station> batchCreate(List<Station> objects) throws DataStorageException {
        return null;
    }

    @Override
    public List<Station> batchUpdate(List<Station> objects) throws DataStorageException {
        return null;
    }

    @Override
    public Station update(Station dto, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public List<Station> batchUpdate(List<Station> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(Station obj) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<Station> objects) throws DataStorageException {

    }

    @Override
    public void delete(ByteString id) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<Station> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public Class<Station> getPersistableClass() {
        return null;
    }

    @Override
    public List<Station> getByPolicyIdList(List<ByteString> policyId) {
        // Stations without their own policy id never match, even if their group carries one of the
        // listed policies.
        return data().filter(hasMentionedPolicy(policyId)).collect(Collectors.toList());
    }

    /**
     * Builds the filter used by getByPolicyIdList: a station passes when its non-null policy id
     * equals any entry of policyList.
     */
    private static Predicate<Station> hasMentionedPolicy(List<ByteString> policyList) {
        return (p) -> {
            return p.getPolicyId() != null && policyList.stream().anyMatch((x) -> {
                return x.equals(p.getPolicyId());
            });
        };
    }

    @Override
    public Station assignPolicy(Station station) {
        return null;
    }

    @Override
    public List<Station> assignPolicy(List<Station> stations) {
        // Collections.emptyList() gives an immutable list, so a caller that tries to add to the
        // result gets UnsupportedOperationException.
        return Collections.emptyList();
    }

}
