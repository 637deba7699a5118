/*
 * Device view extended with patch-service data: a risk level plus eight patch counts, each a plain
 * field with a getter and setter. The class is declared as a custom DTO over Device with alias
 * "d", and each count is marked as a property of DevicePatchServiceData, while the risk level
 * carries no such mark. A copy constructor duplicates every patch field on top of the inherited
 * state.
 */
package com.avast.bc.device.model;

import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
@CustomDto(primaryObject = Device.class, customAlias = "d")
public class PatchDeviceView extends DeviceView {

    /**
     * Leaves all eight counts at 0 and the risk level at SAFE.
     */
    public PatchDeviceView() {
    }

    /**
     * Hands id, version and validity to DeviceView; the patch fields keep their defaults, counts 0
     * and level SAFE.
     */
    public PatchDeviceView(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * DeviceView's copy constructor runs first, then each patch field is read through its getter;
     * a field added to this class must be copied here too, or copies will carry its default
     * instead.
     */
    public PatchDeviceView(PatchDeviceView clone) {
        super(clone);
        this.patchRiskCheckLevel = clone.getPatchRiskCheckLevel();
        this.failedCount = clone.getFailedCount();
        this.missingCount = clone.getMissingCount();
        this.missingSeverityHighCount = clone.getMissingSeverityHighCount();
        this.scheduledCount = clone.getScheduledCount();
        this.deployedCount = clone.getDeployedCount();
        this.ignoredCount = clone.getIgnoredCount();
        this.deployingCount = clone.getDeployingCount();
        this.rollingbackCount = clone.getRollingbackCount();
    }

    /**
     * Starts at SAFE rather than null so a fresh view still reports a level, though the setter
     * accepts null.
     */
    private DeviceServiceHealth patchRiskCheckLevel = DeviceServiceHealth.SAFE;
    /**
     * Counts are primitive longs, so a view never holds null here and an unfilled count reads as
     * 0, e.g. a view built by the no-arg constructor reports failedCount 0.
     */
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long failedCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long missingCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long missingSeverityHighCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long scheduledCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long deployedCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long ignoredCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long deployingCount;
    @ForeignObjectProperty(foreignClass = DevicePatchServiceData.class, foreignKey = false)
    private long rollingbackCount;

    public DeviceServiceHealth getPatchRiskCheckLevel() {
        return patchRiskCheckLevel;
    }

    public void setPatchRiskCheckLevel(DeviceServiceHealth patchRiskCheckLevel) {
        this.patchRiskCheckLevel = patchRiskCheckLevel;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public long getMissingCount() {
        return missingCount;
    }

    public void setMissingCount(long missingCount) {
        this.missingCount = missingCount;
    }

    public long getMissingSeverityHighCount() {
        return missingSeverityHighCount;
    }

    public void setMissingSeverityHighCount(long missingSeverityHighCount) {
        this.missingSeverityHighCount = missingSeverityHighCount;
    }

    public long getScheduledCount() {
        return scheduledCount;
    }

    public void setScheduledCount(long scheduledCount) {
        this.scheduledCount = scheduledCount;
    }

    public long getDeployedCount() {
        return deployedCount;
    }

    public void setDeployedCount(long deployedCount) {
        this.deployedCount = deployedCount;
    }

    public long getIgnoredCount() {
        return ignoredCount;
    }

    public void setIgnoredCount(long ignoredCount) {
        this.ignoredCount = ignoredCount;
    }

    public long getDeployingCount() {
        return deployingCount;
    }

    public void setDeployingCount(long deployingCount) {
        this.deployingCount = deployingCount;
    }

    public long getRollingbackCount() {
        return rollingbackCount;
    }

    public void setRollingbackCount(long rollingbackCount) {
        this.rollingbackCount = rollingbackCount;
    }
}
