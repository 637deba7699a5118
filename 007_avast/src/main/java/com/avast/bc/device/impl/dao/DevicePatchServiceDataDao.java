/*
 * Persistence interface for device patch service data, adding lookups by company, optionally
 * narrowed to a set of device ids, and bulk deletes by device or by company to the inherited CRUD
 * operations.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.device.model.DevicePatchServiceData;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

public interface DevicePatchServiceDataDao extends CrudDao<ByteString, DevicePatchServiceData> {

    List<DevicePatchServiceData> getByCompanyId(ByteString companyId);

    List<DevicePatchServiceData> getByCompanyIdDeviceIdIn(ByteString companyId, Collection<ByteString> deviceIds);

    void deleteByDeviceId(ByteString deviceId);

    void deleteByCompanyId(ByteString companyId);
}
