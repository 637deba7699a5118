/*
 * Produces one ImportedSetting for the service returned by getService.
 */
package com.avast.bc.device.policy;

import com.avast.dm.model.EndpointService;

public interface SettingsImporter<T> {
    ImportedSetting<T> importSettings();

    EndpointService getService();
}
