/*
 * Signals that a task template has no task instance to act on. It reuses the parent's stored
 * operation, template id, requested device ids and id type, and changes only the message text.
 */
package com.avast.bc.policy.tasks.exception;

import com.avast.bc.policy.DeviceIdType;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Collection;

public final class TaskInstanceNotFoundException extends TaskTemplateAssignmentException {

    public TaskInstanceNotFoundException(
            final TaskTemplateAssignment.Operation operation,
            final ByteString templateId,
            final Collection<ByteString> deviceIds,
            final DeviceIdType idType) {
        super(operation, templateId, deviceIds, idType);
    }

    /**
     * Replaces the parent's missing-template wording with missing-instance wording. The device ids
     * and id type are kept in the exception but left out of the text.
     */
    @Override
    public String getMessage() {
        return "There is no corresponding instance of template with id " + IdUtil.idAsString(templateId) + " to perform operation " + operation + ".";
    }

}
