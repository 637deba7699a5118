package com.avast.bc.device.impl.dao;

import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.device.model.DeviceExportRecord;
import com.avast.bc.device.model.DeviceHealthReport;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.device.model.DeviceView;
import com.avast.bc.device.model.PatchDeviceView;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * Handles SQL connection for {@code Device} class to access data in DB. Use Mybatis under the hood.
 */
public interface DeviceDao extends CrudDao<ByteString, Device> {

    /**
     * Get all devices with id in deviceIds
     * 
     * @param deviceIds
     * @return list of devices
     */
    List<Device> getByIds(Collection<ByteString> deviceIds);

    /**
     * Get all devices for company IDs.
     * 
     * @param companyId company ID
     * @return list of devices
     */
    List<Device> getByCompany(ByteString companyId);

    /**
     * Gets devices by attached device policy id.
     * 
     * @return list of devices
     */
    List<Device> getByDevicePolicy(ByteString devicePolicyId);

    /**
     * Update the restart required flag for a device.
     * 
     * @param deviceId the id of the device
     * @param restartRequired the restart required flag
     * @return number of updated rows (should be 0 or 1)
     */
    int updateRestartRequiredFlag(ByteString deviceId, Boolean restartRequired);

    /**
     * Gets count by company and SQL constraint on devices and/or connectors.
     *
     * @param companyId company ID
     * @param constraint constraint
     * @return device count
     */
    int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constraint);

    /**
     * Gets count by company and status.
     *
     * @param companyId company ID
     * @param status status
     * @return device count
     */
    int getCountByCompanyAndStatus(ByteString companyId, DeviceStatus status);

    /**
     * Gets count by company and platform.
     *
     * @param companyId company ID
     * @param platform platform
     * @return device count
     */
    int getCountByCompanyAndPlatform(ByteString companyId, DevicePlatform platform);

    /**
     * Gets count of alive devices by company.
     *
     * @param companyId company ID
     * @return device count
     */
    int getCountAliveByCompany(ByteString companyId);

    /**
     * Gets count of unsupported devices by company.
     *
     * @param companyId company ID
     * @return device count
     */
    int getUnsupportedByCompany(ByteString companyId);

    /**
     * Gets devices by SQL constraint on devices and/or connectors and corresponding device health checks.
     *
     * @param companyId company ID
     * @param query constrained query
     * @param withAnyRiskCheck any risk check flag
     * @param withAnyMutedRiskCheck any muted risk check flag
     * @param riskCheckType risk check type
     * @param productCodeList product codes
     * @return list of devices
     */
    ConstrainedQueryResult<DeviceView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query, Boolean withAnyRiskCheck,
            Boolean withAnyMutedRiskCheck, RiskCheckType riskCheckType, List<String> productCodeList);

    /**
     * Get all device ids for company ID's and device group ids
     *
     * @param companyId company ID
     * @param deviceGroupIds device group ID's
     * @return list of devices ids
     */
    List<ByteString> getDeviceIdsByGroupIds(ByteString companyId, Collection<ByteString> deviceGroupIds);

    /**
     * Gets devices by SQL constraint on devices and/or connectors and corresponding patches and patch services data.
     *
     * @param companyId company ID
     * @param query constrained query
     * @return list of devices
     */
    ConstrainedQueryResult<PatchDeviceView> getViewByCompanyAndPatchConstraint(ByteString companyId, ConstrainedQuery query);

    /**
     * 
     * @param device
     * @return device with label
     */
    Device updateDeviceLabel(Device device);

    /**
     * 
     * @param device
     * @return device with group
     */
    Device updateDeviceGroup(Device device);

    /**
     * 
     * @param devices
     * @return devices with groups
     */
    Collection<Device> batchUpdateDeviceGroup(Collection<Device> devices);

    /**
     * 
     * @param deviceId
     * @return DeviceDetailView by deviceId (Client Id)
     */
    DeviceDetailView selectDetailViewByDeviceId(ByteString deviceId);

    /**
     * Get all devices for company ID and device group ids
     * 
     * @param companyId company ID
     * @param deviceGroupIds device group IDs
     * @return list of devices
     */
    List<Device> getByGroupIds(ByteString companyId, Collection<ByteString> deviceGroupIds);

    /**
     * 
     * @param device
     * @return device with new health
     */
    Device updateDeviceHealth(Device device);

    /**
     * 
     * @param device
     * @return device with new last seen
     */
    Device updateLastSeen(Device device);

    /**
     * Get device health report by company
     * 
     * @param companyId
     * @return device health report
     */
    DeviceHealthReport getDeviceHealthReportByCompanyId(ByteString companyId);

    /**
     * Stores the device's assigned policy and returns the device.
     */
    Device updateAssignedPolicy(Device device);

    /**
     * List form of updateAssignedPolicy for several devices in one call.
     */
    List<Device> updateAssignedPolicy(List<Device> devices);

    /**
     * Find devices for a company by device IDs and platform list
     *
     * @param companyId The company ID
     * @param deviceIds Device IDs to find
     * @param platforms Device platforms to filter by
     * @return List of devices
     */
    List<Device> findByCompanyIdAndDeviceIdInAndPlatformIn(ByteString companyId, Collection<ByteString> deviceIds,
            Collection<DevicePlatform> platforms);

    /**
     * Get devices for the company ID
     *
     * @param companyId company ID
     * @return list of devices
     */
    List<DeviceExportRecord> selectDevicesForExport(ByteString companyId);

    /**
     * Gets ids of inactive devices without the given risk checks
     * 
     * @param companyId company ID
     * @param daysSinceLastSeen days since last seen
     * @param riskCheckTypes riskCheckTypes
     * @return source device ids
     */
    List<ByteString> getDeviceIdsOfInactiveDevicesWithoutRiskCheck(ByteString companyId, int daysSinceLastSeen,
            Collection<RiskCheckType> riskCheckTypes);

    /**
     * Gets device ids which have any of given os without risk checks
     * 
     * @param companyId company ID
     * @param os os id
     * @param riskCheckType risk check type
     * @return source device ids
     */
    List<ByteString> getDeviceIdsByOsWithoutRiskCheck(ByteString companyId, Collection<DeviceOs> os, RiskCheckType riskCheckType);

    /**
     * get source device ids form risk check not having given os
     *
     * @param companyId company ID
     * @param riskCheckType risk check type
     * @param os operating system
     * @return source device ids
     */
    List<ByteString> getDeviceIdsByRiskCheckWithoutOs(ByteString companyId, RiskCheckType riskCheckType, Collection<DeviceOs> os);

    /**
     * Gets device ids with expired license without risk checks
     *
     * @param companyId company ID
     * @param status service status
     * @param riskCheckType risk check type
     * @return source device ids
     */
    List<ByteString> getDeviceIdsWithExpiredLicenseWithoutRiskCheck(ByteString companyId, ServiceStatus status, RiskCheckType riskCheckType);

    /**
     * get source device ids from risk check whose license is not expired
     *
     * @param companyId company ID
     * @param status service status
     * @param riskCheckType risk check type
     * @return source device ids
     */
    List<ByteString> getDeviceIdsWithoutExpiredLicenseWithRiskCheck(ByteString companyId, ServiceStatus status, RiskCheckType riskCheckType);

    /**
     * Get migrating device.
     *
     * @param companyId company ID
     * @param name device name
     */
    Device getMigratingDevice(ByteString companyId, String name);

    /**
     * Devices of the company whose OS is in osList.
     */
    List<Device> getByCompanyAndOsList(ByteString companyId, List<DeviceOs> osList);
}
