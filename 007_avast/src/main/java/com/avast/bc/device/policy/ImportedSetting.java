/*
 * Immutable result of one SettingsImporter run. It holds the setting id, the typed settings value,
 * the endpoint service it belongs to, and whether the setting already existed before the import.
 * All fields are final and set only in the constructor.
 */
package com.avast.bc.device.policy;

import com.avast.dm.model.EndpointService;

public class ImportedSetting<T> {
    private final String id;
    private final T settings;
    private final EndpointService service;
    private final boolean alreadyExisted;

    public ImportedSetting(String id, T settings, EndpointService service, boolean alreadyExisted) {
        this.id = id;
        this.settings = settings;
        this.service = service;
        this.alreadyExisted = alreadyExisted;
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

    public boolean alreadyExisted() {
        return alreadyExisted;
    }
}
