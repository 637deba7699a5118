/*
 * Declares the data-access contract for BcClient records, adding one client-to-device lookup to
 * CrudDao.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.BcClient;
import com.google.protobuf.ByteString;

public interface ClientDao extends CrudDao<BcClient> {
    ByteString getDeviceIdByClientId(ByteString clientId);
}
