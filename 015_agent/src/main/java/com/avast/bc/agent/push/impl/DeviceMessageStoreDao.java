/*
 * Adds per-device queries to the generic CRUD DAO: one lists all records of a device, one deletes
 * them, and a separate insert is used by the push service.
 */
package com.avast.bc.agent.push.impl;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;

public interface DeviceMessageStoreDao extends CrudDao<ByteString, DeviceMessageRecord> {

    Collection<DeviceMessageRecord> allForDevice(ByteString deviceId);

    void deleteAllForDevice(ByteString deviceId);

    DeviceMessageRecord createOrIgnore(DeviceMessageRecord deviceMessageRecord);
}
