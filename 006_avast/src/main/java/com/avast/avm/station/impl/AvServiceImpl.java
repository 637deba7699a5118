/*
 * Keeps the stored AV record of each station and announces changes to it on the event bus. Records
 * are keyed by station id, so av ids and station ids are used interchangeably. Reads and writes go
 * through AvDao, imported-device history through a second DAO, and device removal through the
 * station lifecycle manager. The service subscribes itself to the bus when built. It publishes
 * AvInstalled, DeviceIdChanged and AvUninstalled, and reacts to StationRemovedEvent by deleting
 * the matching record.
 */
package com.avast.avm.station.impl;

import com.avast.avm.station.AvService;
import com.avast.avm.station.event.AvInstalled;
import com.avast.avm.station.event.AvUninstalled;
import com.avast.avm.station.event.DeviceIdChanged;
import com.avast.avm.station.impl.dao.AvDao;
import com.avast.avm.station.impl.dao.AvDeviceImportedHistoryDao;
import com.avast.avm.station.model.Av;
import com.avast.avm.station.model.AvDeviceImportedHistory;
import com.avast.bc.station.StationLifecycleManager;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Objects;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AvServiceImpl implements AvService {

	private static Logger LOGGER = LoggerFactory.getLogger(AvServiceImpl.class);

	private final AvDao avDao;
	private final EventBus eventBus;
	private final AvDeviceImportedHistoryDao migrationHistoryDao;
	private final StationLifecycleManager stationLifecycleManager;

	@Inject
	public AvServiceImpl(AvDao avDao, EventBus eventBus,
			AvDeviceImportedHistoryDao migrationHistoryDao, StationLifecycleManager stationLifecycleManager) {
		this.avDao = avDao;
		this.eventBus = eventBus;
		this.migrationHistoryDao = migrationHistoryDao;
		this.stationLifecycleManager = stationLifecycleManager;
		// Registration happens in the constructor, so the instance receives StationRemovedEvent as
		// soon as it exists.
		this.eventBus.subscribe(this);
	}

	@Override
	public Av create(Av av) {
		// Stores first and publishes second, so AvInstalled subscribers get the record as returned
		// by the DAO rather than the caller's input.
		return avInstalled(registerAv(av));
	}

	@Override
	public Av registerAv(Av av) {
		// The lookup includes invalid records, so a station whose record was invalidated earlier
		// reuses its row: the record is marked valid and updated, and a warning logs the old and
		// new device ids. A record with a null id, or an id with no row at all, is created
		// instead.
		Av oldRemovedAv = av.getId() != null ? avDao.get(av.getId(), true) : null;
		Av createdAv;
		if (oldRemovedAv != null) {
			av.setValid(true);
			LOGGER.warn("[station-device] Registering av for station that was invalidated before, stationId [{}], original device id [{}], new device id [{}]",
					IdUtil.idAsString(av.getId()),
					IdUtil.idAsString(oldRemovedAv.getDeviceId()),
					IdUtil.idAsString(av.getDeviceId())
			);
			createdAv = avDao.update(av);
		} else {
			createdAv = avDao.create(av, false);
		}

		return createdAv;
	}

	@Override
	public Av avInstalled(Av av) {
		eventBus.publish(new AvInstalled(av));
		return av;
	}

	@Override
	public Av get(ByteString avId) {
		return avDao.get(avId);
	}

	@Override
	public Av get(ByteString avId, boolean includeInvalid) {
		return avDao.get(avId, includeInvalid);
	}

	@Override
	public void updateDevice(ByteString avId, ByteString newDeviceId) {
		// Only a real change of a known device id is written. For old A and new B, a valid record
		// already holding B belongs to another station, since this record's stored id was A. That
		// record is deleted first, then this one is updated, and DeviceIdChanged carries the
		// updated record together with A. For A to A, or when the stored device id is null,
		// nothing is written or published.
		Av avCurrent = avDao.get(avId);
		ByteString oldDeviceId = avCurrent.getDeviceId();

		avCurrent.setDeviceId(newDeviceId);
		if (deviceIdChanged(newDeviceId, oldDeviceId)) {
			Optional<Av> avOptional = getByDeviceId(newDeviceId);
			// the new deviceId is already used by an av of another station
			avOptional.ifPresent(oldAv -> {
				avDao.delete(oldAv.getId());
				LOGGER.warn("[station-device] Av record is about to use deviceId [{}] that was originally used by stationId [{}]. newStationId [{}]",
						IdUtil.idAsString(newDeviceId),
						IdUtil.idAsString(oldAv.getId()),
						IdUtil.idAsString(avId)
				);
			});

			Av updatedAv = avDao.update(avCurrent);

			LOGGER.info("Av record is about to be updated after deviceId [{}] is changed with new deviceId [{}]. stationId [{}]",
					IdUtil.idAsString(oldDeviceId),
					IdUtil.idAsString(newDeviceId),
					IdUtil.idAsString(avId));

			eventBus.publish(new DeviceIdChanged(updatedAv, oldDeviceId));
		}
	}

	private boolean deviceIdChanged(ByteString newDeviceId, ByteString oldDeviceId) {
		return oldDeviceId != null && !oldDeviceId.equals(newDeviceId);
	}

	@Override
	public void updateAuthToken(ByteString avId, String newAuthToken) {
		Av avCurrent = avDao.get(avId);
		// Objects.equals treats two nulls as equal, so null to null skips the write, while null to
		// a token or a token to null is saved.
		if (authTokenChanged(newAuthToken, avCurrent.getAuthToken())) {
			avCurrent.setAuthToken(newAuthToken);
			avDao.update(avCurrent);
		}
	}

	private boolean authTokenChanged(String newAuthToken, String oldAuthToken) {
		return !Objects.equals(oldAuthToken, newAuthToken);
	}

	@Override
	public ByteString getDeviceId(ByteString stationId) {
		Av av = avDao.getCheckExists(stationId);
		return av.getDeviceId();
	}

	@Override
	public Optional<Av> getByStationId(ByteString stationId) {
		return Optional.ofNullable(avDao.get(stationId));
	}

	@Override
	public Optional<Av> getByStationId(ByteString stationId, boolean includeInvalid) {
		return Optional.ofNullable(avDao.get(stationId, includeInvalid));
	}

	@Override
	public Optional<Av> getByDeviceId(ByteString deviceId) {
		return Optional.ofNullable(avDao.getByDeviceId(deviceId));
	}

	@Override
	public Optional<Av> getByDeviceId(ByteString deviceId, boolean includeInvalid, boolean stationMustExist) {
		return Optional.ofNullable(avDao.getByDeviceId(deviceId, includeInvalid, stationMustExist));
	}

	@Override
	public Optional<Av> getByAuthToken(String authToken) {
		return Optional.ofNullable(avDao.getByAuthToken(authToken));
	}

	@Override
	public Optional<Av> getByAuthToken(String authToken, boolean includeInvalid) {
		return Optional.ofNullable(avDao.getByAuthToken(authToken, includeInvalid));
	}

	@Override
	public void delete(ByteString avId) {
		// The AV row is left to the lifecycle manager here, unlike deleteReinstalled, which
		// removes the row itself before notifying it.
		stationLifecycleManager.deleteDevice(avId);
	}

	@Override
	public void deleteReinstalled(ByteString avId) {
		avDao.delete(avId);
		stationLifecycleManager.deleteReinstalled(avId);
	}

	@Override
	public void createImportedHistory(ByteString accountId, ByteString avId, ByteString deviceId) {
		// The history row is stored under the av id, which is what getImportedHistoryByStationId
		// later looks it up by.
		ArgumentAssertion.mustNotBeNull(accountId, "accountId");
		ArgumentAssertion.mustNotBeNull(avId, "avId");
		ArgumentAssertion.mustNotBeNull(deviceId, "deviceId");

		AvDeviceImportedHistory history = new AvDeviceImportedHistory();
		history.setAvId(avId);
		history.setDeviceId(deviceId);
		history.setAccountId(accountId);

		migrationHistoryDao.create(history);
	}

	@Override
	public Optional<AvDeviceImportedHistory> getImportedHistoryByStationId(ByteString stationId) {
		ArgumentAssertion.mustNotBeNull(stationId, "stationId");

		return migrationHistoryDao.getByAvId(stationId);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void triggerAvRemove(StationRemovedEvent event) {
		// Runs for every removed station, but only a record found by the default lookup is
		// deleted. AvUninstalled is published after the delete and carries the removed record.
		// @AllowConcurrentEvents lets the bus deliver several events to this handler at once.
		Optional<Av> maybeAv = getByStationId(event.getStationId());
		if (maybeAv.isPresent()) {
			Av av = maybeAv.get();
			avDao.delete(av);
			eventBus.publish(new AvUninstalled(av));
		}
	}
}
