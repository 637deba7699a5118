// Small replacement written for this project: answers the device management settings of a device from its policy setting.
package com.avast.dm.setting;

import com.avast.bc.agent.model.Agent;
import com.avast.dm.setting.impl.DmPolicySettingsRecord;
import com.avast.dm.setting.model.DeviceSetting;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceSettingService {

    private final DmPolicySettingsService dmPolicySettingsService;

    @Inject
    public DeviceSettingService(DmPolicySettingsService dmPolicySettingsService) {
        this.dmPolicySettingsService = dmPolicySettingsService;
    }

    /**
     * The setting assigned to the device, else the agent's own setting; a device with neither asks for no uninstall
     * password.
     */
    public DeviceSetting forDevice(Agent agent) {
        Optional<DmPolicySettingsRecord> record = dmPolicySettingsService.forDevice(agent.getId());
        if (!record.isPresent()) {
            record = dmPolicySettingsService.get(agent.getSettingId());
        }
        return record
                .map(r -> new DeviceSetting(r.isUninstallRequiresPassword(), r.getUninstallPassword()))
                .orElse(new DeviceSetting(false, null));
    }
}
