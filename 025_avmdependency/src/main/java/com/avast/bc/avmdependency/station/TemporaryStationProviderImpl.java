/*
 * Maps device IDs to stations and station IDs to devices through the Av record that AvService
 * finds for either side, loading the Station or Device through its DAO. A null or empty ID returns
 * null before any service is called. Most failed lookups also return null, but
 * getDeviceByStationId throws BusinessConsoleException instead. The overloads taking
 * includeInvalid pass that flag on to AvService, and for stations also to StationDao.
 */
package com.avast.bc.avmdependency.station;

import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Resolves stations and devices for each other through the Av module.
 */
@Named
public class TemporaryStationProviderImpl implements TemporaryStationProvider {
	private final StationDao stationDao;
	private final AvService avService;
	private final DeviceDao deviceDao;

	@Inject
	public TemporaryStationProviderImpl( StationDao stationDao, AvService avService, DeviceDao deviceDao ) {
		this.stationDao = stationDao;
		this.avService = avService;
		this.deviceDao = deviceDao;
	}

	@Nullable
	public Station getByDeviceId( ByteString deviceId ) {
		if ( deviceId == null || deviceId.isEmpty() ) {
			return null;
		}
		Optional<Av> av = avService.getByDeviceId( deviceId );
		if ( av.isPresent() ) {
			// The station is loaded by the Av record's own ID, so that ID serves as the station
			// key.
			return stationDao.get( av.get().getId() );
		}
		return null;
	}

	@Nullable
	public Station getByDeviceId( ByteString deviceId, boolean includeInvalid ) {
		if ( deviceId == null || deviceId.isEmpty() ) {
			return null;
		}
		return avService.getByDeviceId( deviceId, includeInvalid, true )
			.map( av -> stationDao.get( av.getId(), includeInvalid ) )
			.orElse( null );
	}

	@Nullable
	public ByteString getDeviceIdByStationId( ByteString stationId ) {
		if ( stationId == null || stationId.isEmpty() ) {
			return null;
		}
		// If deviceDao.get returns null, Optional.map turns it into an empty result. A device ID
		// is therefore returned only when the device record actually loads.
		return avService.getByStationId( stationId )
			.map( Av::getDeviceId )
			.map( deviceDao::get )
			.map( Device::getId )
			.orElse( null );
	}

	@Nullable
	public ByteString getDeviceIdByStationId( ByteString stationId, boolean includeInvalid ) {
		if ( stationId == null || stationId.isEmpty() ) {
			return null;
		}
		return avService.getByStationId( stationId, includeInvalid )
			.map( Av::getDeviceId )
			.map( deviceDao::get )
			.map( Device::getId )
			.orElse( null );
	}

	/**
	 * Uses the one-argument lookup, so invalid records are never considered here.
	 */
	@Nullable
	public ByteString getStationIdByDeviceId( ByteString deviceId ) {
		Station station = getByDeviceId( deviceId );
		if ( station == null ) {
			return null;
		}
		return station.getId();
	}

	public Device getDeviceByStationId( ByteString stationId ) {
		// A null or empty stationId also ends up in the exception below, because the lookup
		// returns null for it.
		ByteString deviceId = getDeviceIdByStationId( stationId );
		if ( deviceId == null ) {
			throw new BusinessConsoleException(
				String.format( "No device found for station ID [%s]", IdUtil.idAsString( stationId ) ) );
		}
		return deviceDao.getCheckExists( deviceId );
	}
}
