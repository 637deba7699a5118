/*
 * Runs AV record queries as named MyBatis statements in the AvMapper namespace, passing parameters
 * as maps whose keys must match the names the mapper uses. The one-argument lookups fill in
 * defaults and delegate to the full variants.
 */
package com.avast.avm.station.impl.dao;

import com.avast.avm.station.model.Av;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, Av> implements AvDao {
	/**
	 * These statement ids are resolved inside the namespace returned by fetchNamespace, so
	 * renaming one here needs the same change in the mapper.
	 */
	private static final String SQL_QUERY_SELECT_BY_DEVICE_ID = "selectByDeviceId";
	private static final String SQL_QUERY_SELECT_BY_TOKEN = "selectByToken";
	private static final String SQL_QUERY_DELETE_BY_STATION_ID = "deleteByStationId";
	private static final String SQL_QUERY_DELETE_BY_DEVICE_ID = "deleteByDeviceId";
	private static final String SQL_PARAM_DEVICE_ID = "deviceId";
	private static final String SQL_PARAM_TOKEN = "authToken";
	private static final String SQL_PARAM_ID = "id";
	private static final String SQL_PARAM_STATION_MUST_EXIST = "stationMustExist";

	@Inject
	public AvDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
		super(Av.class, myBatisConfiguration, daoManager, transactionClient);
	}

	@Override
	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.AvMapper";
	}

	@Override
	public Av getByDeviceId(ByteString deviceId) {
		// Defaults to valid records only, and requires that the station exists.
		return getByDeviceId(deviceId, false, true);
	}

	@Override
	public Av getByAuthToken(String authToken) {
		return getByAuthToken(authToken, false);
	}

	@Override
	public Av getByDeviceId(ByteString deviceId, boolean includeInvalid, boolean stationMustExist) {
		// The mapper receives validOnly, which is the inverse of includeInvalid. ImmutableMap.of
		// rejects null values, so a null device id throws NullPointerException before any query
		// runs.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(
				SQL_PARAM_DEVICE_ID, deviceId,
				"validOnly", !includeInvalid,
				SQL_PARAM_STATION_MUST_EXIST, stationMustExist
		);

		return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_DEVICE_ID, parameters);
	}

	@Override
	public Av getByAuthToken(String authToken, boolean includeInvalid) {
		ImmutableMap<String, Object> parameters = ImmutableMap.of(
				SQL_PARAM_TOKEN, authToken,
				"validOnly", !includeInvalid
		);

		return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TOKEN, parameters);
	}

	@Override
	public int deleteByStationId(ByteString stationId) {
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID, stationId);

		// Deletes go through the update call, which returns the number of affected rows, so 0
		// means that no record matched.
		return getMyBatisDao().update(SQL_QUERY_DELETE_BY_STATION_ID, parameters);
	}

	@Override
	public int deleteByDeviceId(ByteString deviceId) {
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId);

		return getMyBatisDao().update(SQL_QUERY_DELETE_BY_DEVICE_ID, parameters);
	}
}
