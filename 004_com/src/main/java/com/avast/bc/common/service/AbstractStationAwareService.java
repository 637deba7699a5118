/*
 * Adds station lookup by client ID to the CRUD base for entity services that act on a client's
 * device. The client DAO maps the client to a device ID, and the station DAO loads that station. A
 * feature toggle picks strict checks with separate errors for a missing or invalid station, or
 * else relies on getCheckExists.
 */
package com.avast.bc.common.service;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.google.protobuf.ByteString;

import javax.inject.Inject;

public abstract class AbstractStationAwareService<T extends Persistable> extends AbstractCrudService<T> {

	private static final String CLIENT_NOT_FOUND = "Client not found. [%s]";
	@Inject
	protected ClientDao clientDao;
	@Inject
	protected StationDao stationDao;

	public AbstractStationAwareService() {
	}


	/**
	 * Lets the DAOs be passed in directly; the no-argument constructor leaves both fields to
	 * injection.
	 */
	public AbstractStationAwareService(ClientDao clientDao, StationDao stationDao) {
		this.clientDao = clientDao;
		this.stationDao = stationDao;
	}

	protected Station getStation(ByteString clientId) {
		ByteString deviceId = clientDao.getDeviceIdByClientId(clientId);
		if (BusinessConsoleFeature.STATION_AND_CLIENT_NOT_FOUND_EXCEPTIONS.isActive()) {
			Station station = stationDao.get(deviceId, true);
			if (station == null) {
				throw new BusinessConsoleException("Device was not found in DB [" + IdUtil.idAsString(deviceId) + "].");
			}
			// An invalid station always throws; the status only selects the message, with any
			// status other than FAREWELL or UNINSTALL_PENDING reported as FALLBACK.
			if (!station.isValid()) {
				switch (station.getStatus()) {
					case FAREWELL:
						throw new BusinessConsoleException("Device is not valid - FAREWELL [" + station.toStringEnhanced() + "].");
					case UNINSTALL_PENDING:
						throw new BusinessConsoleException("Device is not valid - UNINSTALL_PENDING [" + station.toStringEnhanced() + "].");
					default:
						throw new BusinessConsoleException("Device is not valid - FALLBACK [" + station.toStringEnhanced() + "].");
				}
			}
			return station;
		} else {
			return stationDao.getCheckExists(deviceId);
		}
	}
}
