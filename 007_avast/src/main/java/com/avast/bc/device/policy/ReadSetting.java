/*
 * Immutable result of SettingsReader.readSettings, holding the setting id, its typed value and its
 * endpoint service, all fixed in the constructor.
 */
package com.avast.bc.device.policy;

import com.avast.dm.model.EndpointService;

public class ReadSetting<T> {
    private final String id;
    private final T settings;
    private final EndpointService service;

    public ReadSetting(String id, T settings, EndpointService service) {
        this.id = id;
        this.settings = settings;
        this.service = service;
    }

    public T getSettings() {
        return settings;
    }

    public EndpointService getService() {
        return service;
    }

    public String getId() {
        return id;
    }
}
