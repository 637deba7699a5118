/*
 * Keeps business records in an in-memory list, with ids from a local counter. Station names and
 * statuses are read from the InMemoryStationDao given at construction. The guid queries all start
 * from getByGuids, which filters by company and by whichever guids are supplied; the name and
 * status variants then fetch each match's station to filter further. get and
 * updateAvastBusinessGuids work on the stored instances, so their changes are seen by every later
 * lookup, and reset empties the store and restarts ids.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.AvastBusinessDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class InMemoryAvastBusinessDao implements AvastBusinessDao {
    /**
     * Next id number; each newId call increments it and reset sets it back to 0, so ids repeat
     * after a reset.
     */
    private int idCounter = 0;
    private final InMemoryStationDao stationDao;
    /**
     * Insertion-ordered store, so every query result follows creation order.
     */
    private final Collection<AvastBusiness> data = new ArrayList<>();

    public InMemoryAvastBusinessDao(InMemoryStationDao stationDao) {
        this.stationDao = stationDao;
    }

    public void reset() {
        idCounter = 0;
        data.clear();
    }

    /**
     * Post-increment gives id0 for the first create, then id1, id2 and so on, encoded as UTF-8
     * bytes.
     */
    private ByteString newId() {
        return ByteString.copyFromUtf8("id" + idCounter++);
    }

    /**
     * The name test ignores case, so a station named Office matches office, while a null name
     * matches nothing because equalsIgnoreCase(null) is false. Each guid match costs one station
     * lookup.
     */
    @Override
    public List<AvastBusiness> getByGuidsAndName(ByteString companyId, String avastGuid, String connectorGuid, String name) {
        List<AvastBusiness> byGuids = getByGuids(companyId, avastGuid, connectorGuid);
        List<AvastBusiness> result = new ArrayList<>();
        for (AvastBusiness ab : byGuids) {
            Station station = stationDao.get(ab.getStationId());
            if (station.getName().equalsIgnoreCase(name)) {
                result.add(ab);
            }
        }
        return result;
    }

    /**
     * Status is compared by identity, which is exact for enum constants; a null stationStatus
     * matches only stations whose status is null.
     */
    @Override
    public List<AvastBusiness> getByGuidsWithStatus(ByteString companyId, String avastGuid, String connectorGuid, StationStatus stationStatus) {
        List<AvastBusiness> byGuids = getByGuids(companyId, avastGuid, connectorGuid);
        List<AvastBusiness> result = new ArrayList<>();
        for (AvastBusiness ab : byGuids) {
            Station station = stationDao.get(ab.getStationId());
            if (station.getStatus() == stationStatus) {
                result.add(ab);
            }
        }
        return result;
    }

    /**
     * A record is kept only when its station has both the given status and the given name,
     * compared without regard to case.
     */
    @Override
    public List<AvastBusiness> getByGuidsAndNameWithStatus(ByteString companyId, String avastGuid, String connectorGuid, String name,
                                                           StationStatus stationStatus) {
        List<AvastBusiness> byGuids = getByGuids(companyId, avastGuid, connectorGuid);
        List<AvastBusiness> result = new ArrayList<>();
        for (AvastBusiness ab : byGuids) {
            Station station = stationDao.get(ab.getStationId());
            if (station.getStatus() == stationStatus && station.getName().equalsIgnoreCase(name)) {
                result.add(ab);
            }
        }
        return result;
    }

    /**
     * Never returns an empty list: when no record has this station id, it throws RuntimeException
     * instead.
     */
    @Override
    public List<AvastBusiness> getByStationId(ByteString stationId) {
        List<AvastBusiness> maybeAb = data.stream()
                .filter(ab -> ab.getStationId().equals(stationId))
                .collect(Collectors.toList());
        if (maybeAb.isEmpty())
            throw new RuntimeException("AvastBusiness not foundby station id " + stationId.toStringUtf8());
        return maybeAb;
    }

    /**
     * A null guid argument means that guid is not filtered on, while a supplied guid matches only
     * records whose same field is non-null and equal. For example, with avastGuid a and
     * connectorGuid null, every record of the company whose avast guid is a is returned, whatever
     * its connector guid.
     */
    @Override
    public List<AvastBusiness> getByGuids(ByteString companyId, String avastGuid, String connectorGuid) {
        if (avastGuid != null && connectorGuid != null) {
            // Both guids given: both must be equal, and records missing either guid are dropped
            // first so equals is never called on null.
            return data.stream()
                    .filter(ab -> ab.getCompanyId().equals(companyId))
                    .filter(ab -> ab.getAvastGuid() != null && ab.getConnectorGuid() != null)
                    .filter(ab -> ab.getAvastGuid().equals(avastGuid) &&
                            ab.getConnectorGuid().equals(connectorGuid))
                    .collect(Collectors.toList());
        } else if (avastGuid != null && connectorGuid == null) {
            return data.stream()
                    .filter(ab -> ab.getCompanyId().equals(companyId))
                    .filter(ab -> ab.getAvastGuid() != null)
                    .filter(ab -> ab.getAvastGuid().equals(avastGuid))
                    .collect(Collectors.toList());
        } else if (avastGuid == null && connectorGuid != null) {
            return data.stream()
                    .filter(ab -> ab.getCompanyId().equals(companyId))
                    .filter(ab -> ab.getConnectorGuid() != null)
                    .filter(ab -> ab.getConnectorGuid().equals(connectorGuid))
                    .collect(Collectors.toList());
        } else {
            // Both guids null is not supported and throws RuntimeException.
            throw new RuntimeException("Divna kombinace.");

        }
    }

    @Override
    public AvastBusiness updateAvastBusinessVirusChest(AvastBusiness avastBusiness, long version) {
        return null;
    }

    @Override
    public AvastBusiness updateAvastBusinessSyncStatus(AvastBusiness avastBusiness, long version) {
        return null;
    }

    @Override
    public AvastBusiness updateAvastBusinessReleaseVersions(AvastBusiness avastBusiness, long version) {
        return null;
    }

    /**
     * get throws IllegalArgumentException for an unknown id; otherwise only the two guids are
     * copied onto the stored instance, which is also what is returned.
     */
    @Override
    public AvastBusiness updateAvastBusinessGuids(AvastBusiness avastBusiness, long version) {
        AvastBusiness old = get(avastBusiness.getId());
        old.setAvastGuid(avastBusiness.getAvastGuid());
        old.setConnectorGuid(avastBusiness.getConnectorGuid());
        return old;
    }

    /**
     * Keeps valid records of the company whose station id is in idList and that have at least one
     * non-empty guid; an empty idList gives an empty result.
     */
    @Override
    public List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> idList) {
        return data.stream()
                .filter(Persistable::isValid)
                .filter(ab -> ab.getCompanyId().equals(companyId))
                .filter(ab -> idList.contains(ab.getStationId()))
                .filter(ab -> (ab.getAvastGuid() != null && !ab.getAvastGuid().isEmpty()) ||
                        (ab.getConnectorGuid() != null && !ab.getConnectorGuid().isEmpty()))
                .collect(Collectors.toList());
    }

    /**
     * Same filter as getByStationIdsWithGuid, except that only a non-empty avast guid qualifies.
     */
    @Override
    public List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> idList) {
        return data.stream()
                .filter(Persistable::isValid)
                .filter(ab -> ab.getCompanyId().equals(companyId))
                .filter(ab -> idList.contains(ab.getStationId()))
                .filter(ab -> (ab.getAvastGuid() != null && !ab.getAvastGuid().isEmpty()))
                .collect(Collectors.toList());
    }

    /**
     * Matches by id regardless of validity and returns the stored instance itself; an unknown id
     * throws IllegalArgumentException.
     */
    @Override
    public AvastBusiness get(ByteString id) {
        Optional<AvastBusiness> maybeAb = data.stream()
                .filter(ab -> ab.getId().equals(id))
                .findFirst();
        if (!maybeAb.isPresent())
            throw new IllegalArgumentException("Avast business not foud by id " + id.toStringUtf8());
        AvastBusiness ab = maybeAb.get();
        return ab;
    }

    @Override
    public AvastBusiness get(ByteString id, boolean includeInvalid) {
        return null;
    }

    @Override
    public AvastBusiness getCheckExists(ByteString id) {
        return null;
    }

    @Override
    public <F extends Persistable> List<AvastBusiness> getByForeignKey(ByteString foreignId, Class<F> foreignClass) {
        return null;
    }

    /**
     * Delegates to create, which assigns a fresh id whatever eraseId is.
     */
    @Override
    public AvastBusiness create(AvastBusiness obj, boolean eraseId) throws DataStorageException {
        return create(obj);
    }

    /**
     * Stores and returns the result of copy() after giving it a new id; the argument itself is not
     * added to the store.
     */
    @Override
    public AvastBusiness create(AvastBusiness avastBusiness) {
        AvastBusiness persisted = avastBusiness.copy();
        persisted.setId(newId());
        data.add(persisted);
        return persisted;
    }

    @Override
    public List<AvastBusiness> batchCreate(List<AvastBusiness> objects) {
        return null;
    }

    @Override
    public AvastBusiness update(AvastBusiness avastBusiness) {
        return null;
    }

    @Override
    public List<AvastBusiness> batchUpdate(List<AvastBusiness> objects) {
        return null;
    }

    @Override
    public AvastBusiness update(AvastBusiness avastBusiness, boolean versioned) {
        return null;
    }

    @Override
    public List<AvastBusiness> batchUpdate(List<AvastBusiness> objects, boolean versioned) {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) {

    }

    @Override
    public void delete(ByteString id, long version) {

    }

    @Override
    public void batchDelete(List<ByteString> ids, List<Long> versions) {

    }

    @Override
    public void delete(AvastBusiness avastBusiness) {

    }

    @Override
    public void batchDelete(List<AvastBusiness> objects) {

    }

    @Override
    public void delete(ByteString id) {

    }

    @Override
    public void batchDelete(List<AvastBusiness> objects, boolean versioned) {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) {

    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) {

    }

    @Override
    public Class<AvastBusiness> getPersistableClass() {
        return null;
    }

    @Override
    public int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString guid, StationStatus stationStatus) {
        return 0;
    }

    /**
     * getByStationId throws when nothing matches, so the list has at least one element. If several
     * records share the station, the first created one decides.
     */
    @Override
    public boolean isPushNotificationSupportedByStationId(ByteString stationId) {
        List<AvastBusiness> abList = getByStationId(stationId);
        return abList.get(0).getPushNotificationSupported();
    }
}
