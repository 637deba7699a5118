/*
 * Gives DeviceDao an in-memory implementation whose device-specific queries and updates return
 * fixed values without reading their arguments: empty lists or collections, zero counts, null
 * objects, or a fresh empty DeviceHealthReport. Generic CRUD behaviour comes from
 * InMemoryAbstractCrudDao, but none of the overrides here consult it. A device saved through the
 * base class therefore does not show up in getByCompany, getByIds or the other lookups below.
 * Callers run against this class must cope with null from the view, update and single-device
 * methods.
 */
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
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class InMemoryDeviceDao
    extends InMemoryAbstractCrudDao<Device> implements DeviceDao
{
    /**
     * Returns the shared immutable empty list, so a caller that tries to add to the result gets
     * UnsupportedOperationException.
     */
    @Override
    public List<Device> getByIds(Collection<ByteString> deviceIds) {
        return Collections.emptyList();
    }

    @Override
    public List<Device> getByCompany(ByteString companyId) {
        return Collections.emptyList();
    }

    @Override
    public List<Device> getByDevicePolicy(ByteString devicePolicyId) {
        return Collections.emptyList();
    }

    /**
     * Reports 0 regardless of deviceId or flag, and no stored Device is changed.
     */
    @Override
    public int updateRestartRequiredFlag(ByteString deviceId, Boolean restartRequired) {
        return 0;
    }

    /**
     * Every count method here answers 0, so integer division by one of these counts throws
     * ArithmeticException.
     */
    @Override
    public int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query){
        return 0;
    }

    @Override
    public int getCountByCompanyAndStatus(ByteString companyId, DeviceStatus status)
    {
        return 0;
    }

    @Override
    public int getCountAliveByCompany(ByteString companyId)
    {
        return 0;
    }

    @Override
    public int getUnsupportedByCompany(ByteString companyId)
    {
        return 0;
    }

    /**
     * Returns null rather than an empty ConstrainedQueryResult, so callers that read the result
     * without a null check fail with NullPointerException.
     */
    @Override
    public ConstrainedQueryResult<DeviceView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query,
            Boolean withAnyRiskCheck, Boolean withAnyMutedRiskCheck, RiskCheckType riskCheckType, List<String> productCodeList)
    {
        return null;
    }

    @Override
    public int getCountByCompanyAndPlatform(ByteString companyId, DevicePlatform platform)
    {
        return 0;
    }

    @Override
    public List<ByteString> getDeviceIdsByGroupIds(ByteString companyId, Collection<ByteString> groupIds)
    {
        return Collections.emptyList();
    }

    @Override
    public ConstrainedQueryResult<PatchDeviceView> getViewByCompanyAndPatchConstraint(ByteString companyId,
            ConstrainedQuery query)
    {
        return null;
    }

    /**
     * Returns null, not the passed device, and leaves the device untouched.
     */
    @Override
    public Device updateDeviceGroup(Device device)
    {
        return null;
    }

    /**
     * Yields an empty collection whatever was passed, so the result size never matches a non-empty
     * input.
     */
    @Override
    public Collection<Device> batchUpdateDeviceGroup(Collection<Device> devices)
    {
        return Collections.emptyList();
    }

    @Override
    public DeviceDetailView selectDetailViewByDeviceId(ByteString id)
    {
        return null;
    }

    @Override
    public List<Device> getByGroupIds(ByteString companyId, Collection<ByteString> groupIds)
    {
        return Collections.emptyList();
    }

    @Override
    public Device updateDeviceHealth(Device device)
    {
        return null;
    }

    @Override
    public Device updateLastSeen(Device device)
    {
        return null;
    }

    /**
     * The only method here that builds an object: each call returns a separate,
     * default-constructed DeviceHealthReport, so callers always get a non-null report.
     */
    @Override
    public DeviceHealthReport getDeviceHealthReportByCompanyId(ByteString companyId)
    {
        return new DeviceHealthReport();
    }

    @Override
    public Device updateAssignedPolicy(Device device)
    {
        return null;
    }

    /**
     * The list overload of updateAssignedPolicy returns an empty list, while the single-device
     * overload above returns null.
     */
    @Override
    public List<Device> updateAssignedPolicy(List<Device> devices)
    {
        return Collections.emptyList();
    }

    @Override
    public List<Device> findByCompanyIdAndDeviceIdInAndPlatformIn(ByteString companyId, Collection<ByteString> deviceIds,
                                                                  Collection<DevicePlatform> platforms)
    {
        return Collections.emptyList();
    }

    @Override
    public Device updateDeviceLabel(Device device)
    {
        return null;
    }

    @Override
    public List<DeviceExportRecord> selectDevicesForExport(ByteString companyId)
    {
        return Collections.emptyList();
    }

    @Override
    public List<ByteString> getDeviceIdsOfInactiveDevicesWithoutRiskCheck(ByteString companyId, int daysNotSeen,
            Collection<RiskCheckType> riskCheckTypes)
    {
        return Collections.emptyList();
    }

    @Override
    public List<ByteString> getDeviceIdsByOsWithoutRiskCheck(ByteString companyId, Collection<DeviceOs> osList,
            RiskCheckType riskCheckType)
    {
        return Collections.emptyList();
    }

    @Override
    public List<ByteString> getDeviceIdsByRiskCheckWithoutOs(ByteString companyId, RiskCheckType riskCheckType,
            Collection<DeviceOs> osList)
    {
        return Collections.emptyList();
    }

    @Override
    public List<ByteString> getDeviceIdsWithExpiredLicenseWithoutRiskCheck(ByteString companyId,
            ServiceStatus serviceStatus, RiskCheckType riskCheckType)
    {
        return Collections.emptyList();
    }

    @Override
    public List<ByteString> getDeviceIdsWithoutExpiredLicenseWithRiskCheck(ByteString companyId,
            ServiceStatus serviceStatus, RiskCheckType riskCheckType)
    {
        return Collections.emptyList();
    }

    /**
     * Always null, so callers see no migrating device for any company and name.
     */
    @Override
    public Device getMigratingDevice(ByteString companyId, String name)
    {
        return null;
    }

    @Override
    public List<Device> getByCompanyAndOsList(ByteString companyId, List<DeviceOs> deprecatedOsList)
    {
        return Collections.emptyList();
    }
}
