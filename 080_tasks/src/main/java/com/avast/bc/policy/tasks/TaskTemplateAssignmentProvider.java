/*
 * Declares the operations ManagedTasks returns for one template: applying its assignment or
 * unassignment to devices named by agent id or device id, and unassigning a single device.
 */
package com.avast.bc.policy.tasks;

import com.avast.bc.policy.tasks.exception.TaskTemplateAssignmentException;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.google.protobuf.ByteString;

import java.util.Collection;

public interface TaskTemplateAssignmentProvider {
    TaskTemplateAssignment toDevicesByAgentId(Collection<ByteString> agentIds) throws TaskTemplateAssignmentException;

    TaskTemplateAssignment toDevicesById(Collection<ByteString> deviceIds) throws TaskTemplateAssignmentException;

    Collection<ByteString> performUnassignmentOnDevice(ByteString deviceId);
}
