/*
 * Adds AV record lookups by device id or auth token to plain CRUD, each with a default and a
 * filtered variant, plus deletes returning affected row counts.
 */
package com.avast.avm.station.impl.dao;

import com.avast.avm.station.model.Av;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

public interface AvDao extends CrudDao<ByteString, Av> {
	Av getByDeviceId(ByteString deviceId);
	
	Av getByDeviceId(ByteString deviceId, boolean includeInvalid, boolean stationMustExist);

	Av getByAuthToken(String authToken);

	Av getByAuthToken(String authToken, boolean includeInvalid);

	int deleteByStationId(ByteString stationId);

	int deleteByDeviceId(ByteString deviceId);
}
