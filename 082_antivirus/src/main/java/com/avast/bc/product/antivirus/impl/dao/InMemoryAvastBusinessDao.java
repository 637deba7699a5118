/*
 * Keeps AvastBusiness records in an in-process list so that the AvastBusinessDao contract can be
 * served without a database. create stores a copy under an id built from a counter, and get, the
 * station-id queries and the guid queries filter that list. The name and status queries look up
 * each matching record's station through the InMemoryStationDao given to the constructor, so those
 * stations must exist there. reset empties the list and restarts ids at id0.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.AvastBusinessObsoleteVersions;
import com.avast.bc.station.impl.dao.InMemoryStationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class InMemoryAvastBusinessDao implements AvastBusinessDao {
	/**
	 * Next id suffix; it advances on each create and returns to 0 on reset, which also clears the
	 * data, so ids stay unique among stored records.
	 */
	private int idCounter = 0;

	private final InMemoryStationDao stationDao;

	/**
	 * Backing store; queries return matches in insertion order, since the streams keep encounter
	 * order.
	 */
	private final Collection<AvastBusiness> data = new ArrayList<>();

	public InMemoryAvastBusinessDao(InMemoryStationDao stationDao) {
		this.stationDao = stationDao;
	}

	public void reset() {
		this.idCounter = 0;
		this.data.clear();
	}

	private ByteString newId() {
		// The post-increment uses the current value and then advances it, so successive ids are
		// "id0", "id1" and so on, as UTF-8 bytes.
		return ByteString.copyFromUtf8("id" + this.idCounter++);
	}

	@Override
	public List<AvastBusiness> getByGuidsAndName(ByteString companyId, String avastGuid, String connectorGuid, String name) {
		// Narrows the guid matches by station name, ignoring case; a null name matches nothing,
		// because equalsIgnoreCase(null) returns false.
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

	@Override
	public List<AvastBusiness> getByGuidsWithStatus(ByteString companyId, String avastGuid, String connectorGuid,
													StationStatus status) {
		List<AvastBusiness> byGuids = getByGuids(companyId, avastGuid, connectorGuid);

		List<AvastBusiness> result = new ArrayList<>();
		for (AvastBusiness ab : byGuids) {
			Station station = stationDao.get(ab.getStationId());
			// Status is compared with ==; a null status matches only stations whose status is
			// null.
			if ( station.getStatus() == status) {
				result.add(ab);
			}
		}

		return result;
	}

	@Override
	public List<AvastBusiness> getByGuidsAndNameWithStatus(ByteString companyId, String avastGuid, String connectorGuid, String name,
														   StationStatus status) {
		List<AvastBusiness> byGuids = getByGuids(companyId, avastGuid, connectorGuid);

		List<AvastBusiness> result = new ArrayList<>();
		for (AvastBusiness ab : byGuids) {
			Station station = stationDao.get(ab.getStationId());
			// Both conditions must hold; a null name yields no matches whatever the status.
			if ( station.getStatus() == status && station.getName().equalsIgnoreCase(name)) {
				result.add(ab);
			}
		}

		return result;
	}

	@Override
	public List<AvastBusiness> getByVpsNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform,
			String latestVps) {
		return null;
	}

	@Override
	public List<AvastBusiness> getByProductNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform,
			String latestProduct) {
		return null;
	}

	@Override
	public List<AvastBusinessObsoleteVersions> getByObsoleteVps(ByteString companyId) {
		// Returns a new, empty, mutable list on each call.
		return new ArrayList<>();
	}

	@Override
	public List<AvastBusinessObsoleteVersions> getByObsoleteProduct(ByteString companyId) {
		return new ArrayList<>();
	}

	@Override
	public List<AvastBusiness> getByStationId(ByteString stationId) {
		// Collects every record of the station. Finding none throws RuntimeException instead of
		// returning an empty list, which isPushNotificationSupportedByStationId relies on before
		// reading element 0.
		List<AvastBusiness> maybeAb = this.data.stream()
				.filter(ab -> ab.getStationId().equals(stationId))
				.collect(Collectors.toList());
		if (maybeAb.isEmpty()) {
			throw new RuntimeException("AvastBusiness not found" + "by station id " + stationId.toStringUtf8());
		}

		return maybeAb;
	}

	@Override
	public List<AvastBusiness> getByGuids(ByteString companyId, String avastGuid, String connectorGuid) {
		// Which guid arguments are non-null picks one of three filters, and records whose compared
		// guid is null are dropped before equals runs. For example, avastGuid "a" with a null
		// connectorGuid matches every record of the company whose avastGuid is "a", whatever its
		// connectorGuid.
		if (avastGuid != null && connectorGuid != null) {
			return this.data.stream()
					.filter(ab -> ab.getCompanyId().equals(companyId))
					.filter(ab -> ab.getAvastGuid() != null && ab.getConnectorGuid() != null)
					.filter(ab -> ab.getAvastGuid().equals(avastGuid) && ab.getConnectorGuid().equals(connectorGuid))
					.collect(Collectors.toList());
		}

		if (avastGuid != null && connectorGuid == null) {
			return this.data.stream()
					.filter(ab -> ab.getCompanyId().equals(companyId))
					.filter(ab -> ab.getAvastGuid() != null)
					.filter(ab -> ab.getAvastGuid().equals(avastGuid))
					.collect(Collectors.toList());
		}

		if (avastGuid == null && connectorGuid != null) {
			return this.data.stream()
					.filter(ab -> ab.getCompanyId().equals(companyId))
					.filter(ab -> ab.getConnectorGuid() != null)
					.filter(ab -> ab.getConnectorGuid().equals(connectorGuid))
					.collect(Collectors.toList());
		}

		// Both guids null: no filter applies, so a RuntimeException is thrown.
		throw new RuntimeException("Divna kombinace.");
	}

    @Override
    public AvastBusiness updateAvastBusinessVirusChest(AvastBusiness avastBusiness, long expectedVersion) {
        return null;
    }

	@Override
	public AvastBusiness updateAvastBusinessSyncStatus(AvastBusiness avastBusiness, long expectedVersion) {
		return null;
	}

	@Override
	public AvastBusiness updateAvastBusinessReleaseVersions(AvastBusiness avastBusiness, long expectedVersion) {
		return null;
	}

	@Override
	public AvastBusiness updateAvastBusinessGuids(AvastBusiness avastBusiness, long expectedVersion) {
		// Loads the stored instance, throwing IllegalArgumentException for an unknown id,
		// overwrites only its two guid fields in place and returns that same stored object.
		AvastBusiness old = get(avastBusiness.getId());

		old.setAvastGuid(avastBusiness.getAvastGuid());
		old.setConnectorGuid(avastBusiness.getConnectorGuid());

		return old;
	}

	@Override
	public List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> idList) {
		// Keeps valid records of the company whose station is in idList and that have a non-empty
		// avastGuid or connectorGuid; an empty idList yields an empty list.
		return this.data.stream()
				.filter(Persistable::isValid)
				.filter(ab -> ab.getCompanyId().equals(companyId))
				.filter(ab -> idList.contains(ab.getStationId()))
				.filter(ab -> (ab.getAvastGuid() != null && !ab.getAvastGuid().isEmpty()) || (ab.getConnectorGuid() != null && !ab.getConnectorGuid().isEmpty()))
				.collect(Collectors.toList());
	}

    @Override
	public List<AvastBusiness> getByStationIdsWithAvastGuid( ByteString companyId, List<ByteString> idList) {
        // Same filters as above, except that only a non-empty avastGuid qualifies.
        return this.data.stream()
				.filter(Persistable::isValid)
                .filter(ab -> ab.getCompanyId().equals(companyId))
                .filter(ab -> idList.contains(ab.getStationId()))
                .filter(ab -> ab.getAvastGuid() != null && !ab.getAvastGuid().isEmpty())
                .collect(Collectors.toList());
	}

	@Override
	public AvastBusiness get(ByteString id) {
		// Returns the first record with an equal id; there is at most one, because create always
		// assigns a new id.
		Optional<AvastBusiness> maybeAb = this.data.stream().filter(ab -> ab.getId().equals(id)).findFirst();
		if ( !maybeAb.isPresent() ) {
			throw new IllegalArgumentException("Avast business not foud by id " + id.toStringUtf8());
		}

		return maybeAb.get();
	}

	@Override
	public AvastBusiness get(ByteString id, boolean includeInvalid) {
		return null;
	}

	@Override
	public AvastBusiness getCheckExists(ByteString id) {
		return null;
	}

	public Class<AvastBusiness> getPersistableClass() {
		return null;
	}

	@Override
	public <F extends Persistable> List<AvastBusiness> getByForeignKey(ByteString ownerId, Class<F> modelClass) {
		return null;
	}

	@Override
	public AvastBusiness create(AvastBusiness avastBusiness, boolean eraseId) throws DataStorageException {
		// Always assigns a fresh id, whatever eraseId says.
		return create(avastBusiness);
	}

	@Override
	public AvastBusiness create(AvastBusiness avastBusiness) {
		// Stores the result of copy() under a new id and returns that stored instance, so later
		// changes to the returned object are seen by queries.
		AvastBusiness persisted = avastBusiness.copy();
		persisted.setId(newId());

		this.data.add(persisted);
		return persisted;
	}

	@Override
	public List<AvastBusiness> batchCreate(List<AvastBusiness> avastBusinesses) {
		return null;
	}

	@Override
	public AvastBusiness update(AvastBusiness avastBusiness) {
		return null;
	}

	public List<AvastBusiness> batchUpdate(List<AvastBusiness> avastBusinesses) {
		return null;
	}

	@Override
	public AvastBusiness update(AvastBusiness avastBusiness, boolean versioned) {
		return null;
	}

	public List<AvastBusiness> batchUpdate(List<AvastBusiness> avastBusinesses, boolean versioned) {
		return null;
	}

	@Override
	public <F extends Persistable> void updateForeignKey(ByteString ownerId, ByteString newForeignKeyId,
														 Class<F> modelClass) {

	}

	@Override
	public void delete(ByteString id, long expectedVersion) {

	}

	public void batchDelete(List<ByteString> ids, List<Long> expectedVersions) {

	}

	@Override
	public void delete(AvastBusiness avastBusiness) {

	}

	@Override
	public void batchDelete(List<AvastBusiness> avastBusinesses) {

	}

	@Override
	public void delete(ByteString id) {

	}

	public void batchDelete(List<AvastBusiness> avastBusinesses, boolean versioned) {

	}

	@Override
	public <F extends Persistable> void deleteByForeignKey(ByteString foreignKey, Class<F> modelClass) {

	}

	public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignKeys, Class<F> modelClass) {

	}

	@Override
	public int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString stationId,
														StationStatus status) {
		return 0;
	}

	@Override
	public boolean isPushNotificationSupportedByStationId(ByteString stationId) {
		List<AvastBusiness> abList = this.getByStationId(stationId);
		// Reads the first record for the station; getByStationId has already thrown if there is
		// none.
		return abList.get(0).getPushNotificationSupported();
	}
}
