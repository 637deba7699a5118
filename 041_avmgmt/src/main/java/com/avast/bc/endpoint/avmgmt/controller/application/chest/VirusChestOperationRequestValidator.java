/*
 * Checks the optional body of the virus chest delete and restore calls before the controller uses
 * it. A missing body passes, as does a body without item ids, but a present and empty item id list
 * is rejected with BadRequestException.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.chest;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestOperationRequest;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;

import java.util.List;

import javax.inject.Named;

@Named
public final class VirusChestOperationRequestValidator {
    public void validate(final VirusChestOperationRequest request) throws BadRequestException {
        if (request == null) {
            return;
        }

        validateDeviceIdType(request.getDeviceIdType());
        validateItemIds(request.getItemIds());
    }

    private void validateDeviceIdType(final DeviceIdType deviceIdType) {
        if (deviceIdType == null) {
            return;
        }
    }

    private void validateItemIds(final List<String> itemIds) {
        if (itemIds == null) {
            return;
        }
        // A null list means the ids were not given and is accepted, while an explicit empty list
        // is treated as a client error.
        if (itemIds.isEmpty()) {
            throw new BadRequestException("List of items is specified, but it is empty.");
        }
    }
}
