/*
 * Copies a device status resource field by field into an AvStatus. For both the VPS and the
 * program it copies the version, the time since it changed, release information and an up-to-date
 * flag, and it adds the restart-required and driver-blocked interaction flags. No value is checked
 * or derived; each getter result goes straight to the matching builder method.
 */
package com.avast.bc.connector.avmanagement.direct.converter;

import com.avast.bc.avm.model.AvStatus;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceStatusResource;

public class AvStatusConverter {

    public static AvStatus toAvStatus(DeviceStatusResource deviceStatusResource) {
            // The VPS and program groups follow the same five-field pattern, so a field added to
            // the resource reaches AvStatus only if it is also added here.
            return AvStatus.builder()
                .withVpsVersion(deviceStatusResource.getVpsVersion())
                .withVpsVersionChangedSince(deviceStatusResource.getVpsVersionChangedSince())
                .withVpsVersionReleased(deviceStatusResource.getVpsVersionReleased())
                .withVpsVersionReleasedSince(deviceStatusResource.getVpsVersionReleasedSince())
                .withVpsVersionUpToDate(deviceStatusResource.isVpsVersionUpToDate())
                .withProgramVersion(deviceStatusResource.getProgramVersion())
                .withProgramVersionChangedSince(deviceStatusResource.getProgramVersionChangedSince())
                .withProgramVersionReleased(deviceStatusResource.getProgramVersionReleased())
                .withProgramVersionReleasedSince(deviceStatusResource.getProgramVersionReleasedSince())
                .withProgramVersionUpToDate(deviceStatusResource.isProgramVersionUpToDate())
                .withRestartIsRequired(deviceStatusResource.isRestartIsRequired())
                .withDriverBlockedInteractionRequired(deviceStatusResource.isDriverBlockedInteractionRequired())
                .build();
    }

}
