/*
 * Reads the setting with a given id into a ReadSetting for one service.
 */
package com.avast.bc.device.policy;

import com.avast.dm.model.EndpointService;

public interface SettingsReader<T> {
    ReadSetting<T> readSettings(String settingsId);

    EndpointService getService();
}
