/*
 * Data access for BcClient records keyed by ByteString, adding translation between a client id and
 * its station id.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.BcClient;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

public interface ClientDao extends CrudDao<ByteString, BcClient> {

    ByteString getStationIdByClientId(ByteString clientId);

    ByteString getClientIdByStationId(ByteString stationId);
}
