/*
 * Answers a constrained query for one station's log entries of a given type by delegating to a
 * DAO. Only INFECTION is served, through InfectedItemDao. Any other type, null included, raises
 * IllegalArgumentException.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.product.antivirus.StationLogService;
import com.avast.bc.product.antivirus.impl.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.model.StationLog;
import com.avast.bc.product.antivirus.model.StationLogType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationLogServiceImpl implements StationLogService
{

	/**
	 * The %s receives the rejected type, printed as null when no type is given.
	 */
	private static final String ERROR_MSG_UNSUPPORTED_STATION_LOG_TYPE = "Given StationLogType [%s] is unknown. Only StationLogType.INFECTION is currently supported.";

	private final InfectedItemDao infectedItemDao;

	@Inject
	public StationLogServiceImpl(InfectedItemDao infectedItemDao)
	{
		this.infectedItemDao = infectedItemDao;
	}

	@Override
	public ConstrainedQueryResult<? extends StationLog> getByStationAndTypeAndConstraint(StationLogType stationLogType, ByteString stationId, ConstrainedQuery constrainedQuery)
	{
		// Reference comparison is enough for enum constants, and it lets a null type fall through
		// to the exception.
		if (stationLogType == StationLogType.INFECTION)
		{
			return infectedItemDao.getByStationAndConstraint(stationId, constrainedQuery);
		}

		throw new IllegalArgumentException(String.format(ERROR_MSG_UNSUPPORTED_STATION_LOG_TYPE, stationLogType));
	}
}
