/*
 * Persistence interface for DeviceServiceRecord entries keyed by ByteString ids. Beyond the
 * inherited CRUD operations, it finds records by device, by sets of devices, and by company and
 * service. It also reads a company's active editions as CompanyServiceWithEdition and counts
 * records per company, service and edition.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.company.companyservice.model.CompanyServiceWithEdition;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public interface DeviceServiceDao extends CrudDao<ByteString, DeviceServiceRecord> {

    List<DeviceServiceRecord> getByDevice(ByteString deviceId);

    List<DeviceServiceRecord> getByDeviceIds(Collection<ByteString> deviceIds);

    List<DeviceServiceRecord> getByDeviceIdsAndService(Collection<ByteString> deviceIds, EndpointService service);

    /**
     * Single-record lookup wrapped in Optional, unlike the list lookups above.
     */
    Optional<DeviceServiceRecord> getByDeviceAndService(ByteString deviceId, EndpointService service);

    /**
     * Gets active editions for the given org.
     * 
     * @param organizationId organization id
     * @return list of active edition
     */
    List<CompanyServiceWithEdition> getActiveCompanyEditions(ByteString organizationId);

    Collection<DeviceServiceRecord> getByCompanyAndService(ByteString organizationId, EndpointService service);

    /**
     * editionId is marked nullable; the next method takes the same arguments and counts suspended
     * records only.
     */
    int getCountByCompanyAndServiceAndEdition(ByteString organizationId, EndpointService service, @Nullable String editionId);

    int getSuspendedCountByCompanyAndServiceAndEdition(ByteString organizationId, EndpointService service, @Nullable String editionId);
}
