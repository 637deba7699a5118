/*
 * Holds per-device patch counts, one long for each patch state, together with the owning company
 * and device ids, and is persisted through the ByteString-keyed base class. The static factory of
 * builds an instance from a map of patch state to count plus a separate high-severity missing
 * count, and splits the missing total into high and non-high parts. copy rebuilds the object field
 * by field, including the base id, version and valid flag, through the private all-arguments
 * constructor. Otherwise instances are mutable beans filled through setters.
 */
package com.avast.bc.device.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.patch.api.ComputedStatus;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.Map;

public class DevicePatchServiceData extends ByteStringPersistable implements BelongsToCompany {

    private com.google.protobuf.ByteString companyId;
    private com.google.protobuf.ByteString deviceId;
    private long failedCount;
    /**
     * Holds only the missing patches that are not high severity, because of subtracts the high
     * count before storing it; the full missing total is missingCount plus
     * missingSeverityHighCount.
     */
    private long missingCount;
    private long missingSeverityHighCount;
    private long scheduledCount;
    private long deployedCount;
    private long ignoredCount;
    private long deployingCount;
    private long rollingbackCount;

    /**
     * Leaves both ids null and every count at zero; of starts from this constructor and fills each
     * field through its setter.
     */
    public DevicePatchServiceData() {
    }

    /**
     * Sets only the owning ids; every count stays at zero until a setter changes it.
     */
    public DevicePatchServiceData(ByteString companyId, ByteString deviceId) {
        this.companyId = companyId;
        this.deviceId = deviceId;
    }

    /**
     * Private and called only from copy, so the base id, version and valid flag pass through super
     * together with every count in one step.
     */
    private DevicePatchServiceData(ByteString id,
            long version,
            boolean valid,
            ByteString companyId,
            ByteString deviceId,
            long failedCount,
            long missingCount,
            long missingSeverityHighCount,
            long scheduledCount,
            long deployedCount,
            long ignoredCount,
            long deployingCount,
            long rollingbackCount) {
        super(id, version, valid);
        this.companyId = companyId;
        this.deviceId = deviceId;
        this.failedCount = failedCount;
        this.missingCount = missingCount;
        this.missingSeverityHighCount = missingSeverityHighCount;
        this.scheduledCount = scheduledCount;
        this.deployedCount = deployedCount;
        this.ignoredCount = ignoredCount;
        this.deployingCount = deployingCount;
        this.rollingbackCount = rollingbackCount;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(final long failedCount) {
        this.failedCount = failedCount;
    }

    public long getMissingCount() {
        return missingCount;
    }

    public void setMissingCount(final long missingCount) {
        this.missingCount = missingCount;
    }

    public long getMissingSeverityHighCount() {
        return missingSeverityHighCount;
    }

    public void setMissingSeverityHighCount(final long missingSeverityHighCount) {
        this.missingSeverityHighCount = missingSeverityHighCount;
    }

    public long getScheduledCount() {
        return scheduledCount;
    }

    public void setScheduledCount(final long scheduledCount) {
        this.scheduledCount = scheduledCount;
    }

    public long getDeployedCount() {
        return deployedCount;
    }

    public void setDeployedCount(final long deployedCount) {
        this.deployedCount = deployedCount;
    }

    public long getIgnoredCount() {
        return ignoredCount;
    }

    public void setIgnoredCount(final long ignoredCount) {
        this.ignoredCount = ignoredCount;
    }

    public long getDeployingCount() {
        return deployingCount;
    }

    public void setDeployingCount(final long deployingCount) {
        this.deployingCount = deployingCount;
    }

    public long getRollingbackCount() {
        return rollingbackCount;
    }

    public void setRollingbackCount(final long rollingbackCount) {
        this.rollingbackCount = rollingbackCount;
    }

    /**
     * Returns a new instance holding the same values. The ByteString ids are shared rather than
     * duplicated, and protobuf ByteString is immutable.
     */
    @Override
    public Persistable copy() {
        return new DevicePatchServiceData(
                id,
                version,
                valid,
                companyId,
                deviceId,
                failedCount,
                missingCount,
                missingSeverityHighCount,
                scheduledCount,
                deployedCount,
                ignoredCount,
                deployingCount,
                rollingbackCount);
    }

    /**
     * Precondition: the map must hold an entry for Missing, Failed, Scheduled, Deployed, Ignored,
     * Deploying and RollingBack. Each get result is unboxed to long, so an absent key throws
     * NullPointerException. Any other keys are ignored.
     */
    public static DevicePatchServiceData of(final Map<ComputedStatus, Long> statusesInNumbers,
            long missingSeverityHighCount,
            ByteString companyId,
            ByteString deviceId) {
        // Example: if Missing maps to 10 and missingSeverityHighCount is 3, then missingCount
        // becomes 7 and missingSeverityHighCount stays 3.
        long missingSeverityNotHighCount = statusesInNumbers.get(ComputedStatus.Missing) - missingSeverityHighCount;
        DevicePatchServiceData devicePatchServiceData = new DevicePatchServiceData();
        devicePatchServiceData.setCompanyId(companyId);
        devicePatchServiceData.setDeviceId(deviceId);
        devicePatchServiceData.setFailedCount(statusesInNumbers.get(ComputedStatus.Failed));
        devicePatchServiceData.setMissingCount(missingSeverityNotHighCount);
        devicePatchServiceData.setMissingSeverityHighCount(missingSeverityHighCount);
        devicePatchServiceData.setScheduledCount(statusesInNumbers.get(ComputedStatus.Scheduled));
        devicePatchServiceData.setDeployedCount(statusesInNumbers.get(ComputedStatus.Deployed));
        devicePatchServiceData.setIgnoredCount(statusesInNumbers.get(ComputedStatus.Ignored));
        devicePatchServiceData.setDeployingCount(statusesInNumbers.get(ComputedStatus.Deploying));
        devicePatchServiceData.setRollingbackCount(statusesInNumbers.get(ComputedStatus.RollingBack));
        return devicePatchServiceData;
    }
}
