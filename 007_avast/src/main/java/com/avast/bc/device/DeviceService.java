/*
 * Declares the device operations: lookups by ID, company, group, OS list or policy; counts and
 * paged views filtered by a ConstrainedQuery; deletion, uninstall and migration; and label,
 * restart-flag and health updates. Every key is a ByteString, and several write methods take the
 * company ID alongside the device IDs.
 */
package com.avast.bc.device;

import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceDetail;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.device.model.DeviceHealthReport;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.riskcheck.model.RiskCheckSeverity;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.station.model.OS;
import com.avast.business.api.device.DeviceOs;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public interface DeviceService {

    /**
     * Optional lets callers tell an unknown ID apart from a found device, while the multi-ID and
     * company lookups return lists instead.
     */
    Optional<Device> getById(ByteString id);

    List<Device> getByIds(Collection<ByteString> ids);

    List<Device> getByCompanyId(ByteString companyId);

    /**
     * Returns a list of devices that are:
     * <ul>
     *     <li>... assigned to groups, ...</li>
     *     <li>...belong to a given company, ...</li>
     *     <li>...have one of the provided platforms (Operating Systems) ...</li>
     *     <li>...have been already seen by management+.</li>
     * </ul>
     *
     * @param companyId The company ID.
     * @param deviceOs  List of operating systems the search is looking for.
     * @return a list of devices; empty list if none are found
     */
    List<Device> getByCompanyIdAndOsList(ByteString companyId, List<DeviceOs> deviceOs);

    /**
     * Bulk and single deletes both take the company ID as well as the device IDs, so callers must
     * know the owning company.
     */
    void delete(ByteString companyId, Collection<ByteString> deviceIds);

    void delete(ByteString companyId, ByteString deviceId);

    void uninstallAllDevices(ByteString companyId);

    int setRestartRequiredFlag(ByteString deviceId, Boolean restartRequired);

    int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    int getCountByCompanyAndStatus(ByteString companyId, DeviceStatus status);

    DeviceViewConstrainedResult getViewByCompanyAndConstraint(ByteString companyId,
                                                              ConstrainedQuery constrainedQuery,
                                                              @Nullable Boolean withAnyRiskCheck,
                                                              @Nullable Boolean withAnyMutedRiskCheck,
                                                              @Nullable RiskCheckType riskCheckType);

    /**
     * Patch-view counterpart with no risk-check filters, and its result adds only an alive count.
     */
    PatchDeviceViewConstrainedResult getViewByCompanyAndPatchConstraint(ByteString companyId,
                                                                        ConstrainedQuery constrainedQuery);

    List<Device> getByGroupIds(ByteString companyId, Collection<ByteString> groupIds);

    /**
     * Builds a device from the given company, group, OS and label, returning the Device itself
     * rather than an Optional.
     */
    Device createImportedDevice(
        ByteString companyId,
        ByteString groupId,
        OS os,
        String label
    );

    /**
     * Returns an Optional DeviceDetail, so callers must handle an empty result from this update.
     */
    Optional<DeviceDetail> updateDeviceLabel(ByteString id, String label);

    DeviceDetailView getDetailViewByDeviceId(ByteString deviceId);

    List<ByteString> getDeviceIdsByGroupIds(ByteString companyId, Collection<ByteString> groupIds);

    void migrateDevices(List<ByteString> deviceIds);

    DeviceHealthReport getDeviceHealthReportByCompanyId(ByteString companyId);

    void updateDeviceHealth(ByteString deviceId, RiskCheckSeverity severity);

    /**
     * Pairs with the next method, which takes the same arguments for the opposite combination of
     * expired licence and risk check; both return device IDs only.
     */
    List<ByteString> getDeviceIdsWithExpiredLicenseWithoutRiskCheck(ByteString companyId, ServiceStatus status, RiskCheckType riskCheckType);

    List<ByteString> getDeviceIdsWithoutExpiredLicenseWithRiskCheck(ByteString companyId, ServiceStatus status, RiskCheckType riskCheckType);

    List<Device> getByDevicePolicy(ByteString id);

    @Deprecated
    void deviceWasSeen(ByteString id);

     /**
      * Unlike most methods here, it takes a whole Device rather than an ID.
      */
     void markAsDeprecatedOs(Device device);

}
