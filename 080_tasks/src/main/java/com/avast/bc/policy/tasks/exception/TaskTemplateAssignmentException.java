/*
 * Base checked exception for failed template assignment operations. Subclasses are built with the
 * operation, template id, requested device ids and their id type, which callers read back through
 * the getters. Subclasses can override getMessage to describe their own failure.
 */
package com.avast.bc.policy.tasks.exception;

import com.avast.bc.policy.DeviceIdType;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Collection;

public abstract class TaskTemplateAssignmentException extends Exception {

    /**
     * Package-private so subclasses in this package can build their messages from these values
     * directly.
     */
    final TaskTemplateAssignment.Operation operation;
    final ByteString templateId;
    final Collection<ByteString> deviceIds;
    final DeviceIdType idType;

    public TaskTemplateAssignmentException(
            final TaskTemplateAssignment.Operation operation,
            final ByteString templateId,
            final Collection<ByteString> deviceIds,
            final DeviceIdType idType) {
        super();
        this.operation = operation;
        this.templateId = templateId;
        this.deviceIds = deviceIds;
        this.idType = idType;
    }

    public Collection<ByteString> getIds() {
        return deviceIds;
    }

    public DeviceIdType getIdType() {
        return idType;
    }

    public TaskTemplateAssignment.Operation getOperation() {
        return operation;
    }

    /**
     * Default message reports a missing template. The template id is rendered through IdUtil and
     * the operation through its string form.
     */
    @Override
    public String getMessage() {
        return "There is no template of id " + IdUtil.idAsString(templateId) + " to perform operation " + operation + ".";
    }

}
