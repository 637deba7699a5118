/*
 * Raised when a template's company differs from the company of the devices being assigned or
 * unassigned. It adds the template's company id to the parent's data and names that id in the
 * message.
 */
package com.avast.bc.policy.tasks.exception;

import com.avast.bc.policy.DeviceIdType;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Collection;

public final class TaskTemplateCompanyMismatchException extends TaskTemplateAssignmentException {

    private final ByteString companyId;

    public TaskTemplateCompanyMismatchException(final TaskTemplateAssignment.Operation operation, final ByteString templateId,
            final Collection<ByteString> deviceIds, final DeviceIdType idType, final ByteString companyId) {
        super(operation, templateId, deviceIds, idType);
        this.companyId = companyId;
    }

    /**
     * The message names the template's company id and template id, not the device ids. The device
     * ids can be read only through getIds.
     */
    @Override
    public String getMessage() {
        return "There is company id " + IdUtil.idAsString(companyId) + " mismatch found between template with id " + IdUtil.idAsString(templateId)
                + " and devices during operation " + operation + ".";
    }
}
