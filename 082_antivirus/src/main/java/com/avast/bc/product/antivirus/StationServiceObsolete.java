package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * Station operations kept apart from the main station service; delete is not supported here and
 * callers must use StationService#delete.
 */
public interface StationServiceObsolete extends CrudService<ByteString, Station> {

	/**
	 * Returns a paginated view of {@link Station} records with the given companyId that 
	 * match the conditions as specified by {@link ConstrainedQuery}.
	 * 
	 * @param companyId company id for filtering
	 * @param query filter criteria for station list
	 * 
	 * @return list of stations        
	 */
	ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query);

	/**
	 * Returns protection status based on station's id.
	 * 
	 * @param id station's id
	 * @return protection status object
	 */
	StationProtectionStatus getProtectionStatusByStationId(ByteString id);

	/**
	 * 
	 * @param stationId station's id
	 * 
	 * @return Station's reinstall history 
	 */
	ReinstallHistoryView getReinstallHistoryByStation(ByteString stationId);

	/**
	 * 
	 * @param stationId station's id
	 * 
	 * @return Station's reinstall history count of records 
	 */
	int getCountReinstallHistoryByStation(ByteString stationId);

	/**
	 * A null overridePolicyComponents is stored as false.
	 */
	void updateOverridePolicyComponents(ByteString stationId, Boolean overridePolicyComponents);

	/**
	 * Stores the sync time reported by the sender's station; does nothing when no station is found
	 * for the sender.
	 */
	void stationSynced(ByteString senderId, SyncStatus syncStatus);

	/**
	 * Applies both feature lists to every installed product of the station, either the overridden
	 * set or the policy set.
	 */
	void updateStationFeatures(ByteString stationId, Collection<BCLicenseFeature> featuresToInstall,
			Collection<BCLicenseFeature> featuresToUninstall);

	void dismissStationFlag(ByteString stationId, StationFlagType flagType);

	/**
	 * A null senderId is ignored, as is a client without a station.
	 */
	void processClientFarewell(ByteString senderId);

	/**
	 * Hands the station to the lifecycle manager to move it into migration.
	 */
	void changeStationStatusToMigrating(ByteString stationId);

}
