/*
 * Applies the settings with the given string id for one endpoint service.
 */
package com.avast.bc.device.policy;

import com.avast.dm.model.EndpointService;

public interface SettingsApplier {
    void applySettings(String id);

    EndpointService getService();
}
