/*
 * Copies the VPS and program auto-update flags from an endpoint resource into an
 * AvAutoUpdateSetting made through its builder.
 */
package com.avast.bc.connector.avmanagement.direct.converter;

import com.avast.bc.avm.model.AvAutoUpdateSetting;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.AutoUpdateSettingResource;

public class AvAutoUpdateSettingConverter {

    /**
     * A null resource fails with NullPointerException on the first getter call.
     */
    public static AvAutoUpdateSetting toAvAutoUpdateSetting(AutoUpdateSettingResource autoUpdateSettingResource) {
        return AvAutoUpdateSetting.builder()
            .withAutoUpdateVps(autoUpdateSettingResource.isAutoUpdateVps())
            .withAutoUpdateProgram(autoUpdateSettingResource.isAutoUpdateProgram())
            .build();
    }

}
