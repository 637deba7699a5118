/*
 * Stores history, keyed by UUID, of which device was imported for which AV and account, with an
 * Optional lookup by av id.
 */
package com.avast.avm.station.impl.dao;

import com.avast.avm.station.model.AvDeviceImportedHistory;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.UUID;

public interface AvDeviceImportedHistoryDao extends CrudDao<UUID, AvDeviceImportedHistory> {
	AvDeviceImportedHistory create(AvDeviceImportedHistory history);
	Optional<AvDeviceImportedHistory> getByAvId(ByteString avId);
}
