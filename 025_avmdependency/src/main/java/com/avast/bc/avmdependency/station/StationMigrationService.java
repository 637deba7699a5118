/*
 * Returns the stations of one company selected for migration to a given endpoint service by
 * delegating to BcStationDao. Both arguments are asserted non-null first, so the DAO never
 * receives a null company ID or service.
 */
package com.avast.bc.avmdependency.station;

import com.avast.bc.avmdependency.station.impl.dao.BcStationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Deprecated dependency on Business Console Station module.
 */
@Deprecated
@Named
public class StationMigrationService {

	private final BcStationDao bcStationDao;

	@Inject
	public StationMigrationService( BcStationDao bcStationDao ) {
		this.bcStationDao = bcStationDao;
	}

	public List<Station> getForMigrationByCompanyId( ByteString companyId, EndpointService endpointService ) {
		ArgumentAssertion.mustNotBeNull( companyId, "companyId" );
		ArgumentAssertion.mustNotBeNull( endpointService, "endpointService" );

		return bcStationDao.getForMigrationByCompanyId( companyId, endpointService );
	}

}
