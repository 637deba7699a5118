/*
 * Keeps stations in the in-memory base storage and answers StationDao calls from its data()
 * stream. create derives the id and billing id from the bcClientId. The lookups by bcClientId, id
 * list, name, effective policy and Policy foreign key, and the AvView query, filter the stored
 * stations. The remaining overrides return null, zero, an empty list or nothing without touching
 * storage, and updateEffectivePolicy hands its argument back unsaved. Results follow storage
 * order, not the order of the ids requested.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.station.AvView;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationHealthOverview;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryStationDao extends InMemoryAbstractCrudDao<Station> implements StationDao {

    /**
     * Exact, case-sensitive name match over all stored stations; false when storage is empty.
     */
    public boolean hasStationWithName(String name) {
        return data().anyMatch(st -> st.getName().equals(name));
    }

    @Override
    public int getApprovedStationCountByEffectivePolicyId(ByteString policyId) {
        return 0;
    }

    @Override
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return 0;
    }

    @Override
    public Station create(Station obj) throws DataStorageException {
        // setId runs before setBillingId, so the billing id takes the bcClientId rather than the
        // id the input carried. Example: a station with bcClientId X and id Y is stored with id X
        // and billing id X.
        Station stationWithId = obj.copy();
        stationWithId.setId(obj.getBcClientId());
        stationWithId.setBillingId(stationWithId.getId());
        return super.create(stationWithId);
    }

    @Override
    public Station getByBcClientId(ByteString bcClientId) {
        // Unlike the other lookups, a missing station throws a RuntimeException with no message
        // instead of returning null. With several matches, the first in storage order wins.
        return data().filter(station -> station.getBcClientId().equals(bcClientId)).findFirst()
                .orElseThrow(() -> new RuntimeException());
    }

    @Override
    public List<Station> getByStationIds(List<ByteString> idList) {
        // Keeps storage order and returns each stored station once, however often its id repeats.
        // Example: stored [s1, s2] and ids [s2, s2, s1] give [s1, s2]; an empty id list gives an
        // empty result.
        return data().filter(s -> idList.stream().anyMatch(id -> id.equals(s.getId()))).collect(Collectors.toList());
    }

    @Override
    public List<Station> getByStationIds(List<ByteString> idList, boolean includeInvalid) {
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
    public List<Station> getForVpnMigrationByCompanyId(ByteString companyId) {
        // StationServiceImpl.getForVpnMigrationByCompanyId returns this value unchanged after its
        // checks, so it yields null here.
        return null;
    }

    @Override
    public List<Station> getByStatusAndCompanyId(StationStatus status, ByteString companyId) {
        return null;
    }

    @Override
    public List<Station> getByCompanyWithProducts(ByteString companyId) {
        return null;
    }

    @Override
    public List<Station> getByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus) {
        return null;
    }

    @Override
    public Collection<AvView> getAvViewByEffectivePolicyId(ByteString effectivePolicyId) {
        return null;
    }

    @Override
    public List<StationHealthOverview> getStationHealthOverviewByCompany(ByteString companyId) {
        return null;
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

    /**
     * StationServiceImpl.updateStationHealth calls this and discards the result, so with this DAO
     * a health update leaves storage unchanged.
     */
    @Override
    public Station updateStationHealth(Station station, long expectedVersion) {
        return null;
    }

    @Override
    public Station updateStationInfo(Station station) {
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
    public Station updateMirrorExclusion(Station station) {
        return null;
    }

    @Override
    public List<Station> batchUpdateMirrorExclusion(List<Station> stations) {
        // Arrays.asList() with no arguments gives an empty fixed-size list, so callers cannot add
        // to it.
        return Arrays.asList();
    }

    @Override
    public void batchUpdateMirrorExclusion(List<ByteString> stationIds, MirrorExclusion mirrorExclusion) {

    }

    @Override
    public Station updateStationOverridePolicyComponents(Station station, long expectedVersion) {
        return null;
    }

    @Override
    public List<Station> batchUpdateStationStatus(List<Station> stations) {
        return null;
    }

    @Override
    public <F extends Persistable> List<Station> getByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {

        // Only the simple class name is compared, so a class named Policy in any package
        // qualifies. Objects.equals lets a null foreignId match stations with no effective policy.
        // Any other class gets null.
        if (foreignClass.getSimpleName().equals("Policy")) {
            return data().filter(g -> Objects.equals(foreignId, g.getEffectivePolicyId())).collect(Collectors.toList());
        }

        return null;
    }

    @Override
    public List<Station> batchCreate(List<Station> objects) throws DataStorageException {
        return null;
    }

    public List<Station> batchUpdate(List<Station> objects) throws DataStorageException {
        return null;
    }

    @Override
    public Station update(Station dto, boolean versioned) throws DataStorageException {
        return null;
    }

    public List<Station> batchUpdate(List<Station> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass)
            throws DataStorageException {
    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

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

    public void batchDelete(List<Station> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {

    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {

    }

    public Class<Station> getPersistableClass() {
        return null;
    }

    @Override
    public List<Station> getByEffectivePolicyIdList(List<ByteString> policyId) {

        // An empty policy list gives an empty result. A station with a null effective policy never
        // matches, because each list entry calls equals with that null.
        return data().filter(hasMentionedEffectivePolicy(policyId)).collect(Collectors.toList());
    }

    private static Predicate<Station> hasMentionedEffectivePolicy(List<ByteString> policyList) {
        return p -> policyList.stream().anyMatch(x -> x.equals(p.getEffectivePolicyId()));
    }

    @Override
    public Station updateEffectivePolicy(Station station) {

        // Nothing is written; the given station comes back as it was passed.
        return station;
    }

    @Override
    public List<AvView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // Every stored station becomes an AvView, and because the filter accepts every view, only
        // start and limit shape the page. Example: 10 stations with start 3 and limit 5 yield the
        // 4th to 8th in storage order. Stream.skip and limit throw IllegalArgumentException on
        // negative values.
        return data().map(this::asAvView).filter(o -> filterAgainstConstrainedQuery(o, query)).skip(query.getStart())
                .limit(query.getLimit()).collect(Collectors.toList());
    }

    @Override
    public AvView getViewByStationId(ByteString id) {
        return null;
    }

    @Override
    public Station getMigratingStation(ByteString companyId, String name) {
        return null;
    }

    /**
     * Only these eight fields are copied from the station.
     */
    private AvView asAvView(Station station) {
        AvView view = new AvView();

        view.setId(station.getId());
        view.setValid(station.isValid());
        view.setVersion(station.getVersion());
        view.setStatus(station.getStatus());
        view.setCompanyId(station.getCompanyId());
        view.setLabel(station.getLabel());
        view.setPlatform(station.getPlatform());
        view.setEffectivePolicyId(station.getEffectivePolicyId());

        return view;
    }

    /**
     * Accepts every view whatever the query holds, which is why getViewByCompanyAndConstraint
     * keeps all stations before paging.
     */
    private boolean filterAgainstConstrainedQuery(AvView station, ConstrainedQuery query) {
        return true;
    }
}
