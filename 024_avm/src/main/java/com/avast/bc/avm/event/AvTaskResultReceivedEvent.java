/*
 * Describes the company-scoped event for task result files uploaded by a device, pairing the
 * device id with a TaskResultSnapshot. Both are stored as passed, without checks. toString,
 * hashCode and equals all use just these two fields and not the company id.
 */
package com.avast.bc.avm.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.policy.tasks.core.model.event.TaskResultSnapshot;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Device has uploaded some task result files.
 */
public final class AvTaskResultReceivedEvent extends CompanyEvent {

    private final ByteString deviceId;
    private final TaskResultSnapshot taskResult;

    public AvTaskResultReceivedEvent(ByteString companyId, ByteString deviceId, TaskResultSnapshot taskResult) {
        super(companyId);
        this.deviceId = deviceId;
        this.taskResult = taskResult;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public TaskResultSnapshot getTaskResult() {
        return taskResult;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceId", IdUtil.idAsString(deviceId))
            .add("taskResult", taskResult.toString())
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, taskResult);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvTaskResultReceivedEvent other = (AvTaskResultReceivedEvent) obj;
        // Snapshot comparison relies on TaskResultSnapshot's own equals, and a device id match
        // alone is not enough.
        return Objects.equal(deviceId, other.deviceId)
            && Objects.equal(taskResult, other.taskResult);
    }
}
