package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.policy.settings.model.ManagedSetting;

/**
 * Contains managed setting related to the import operation - either a new one, or an already existing one.
 */
public class PolicyImportResult {
    private final ManagedSetting managedSetting;
    private final boolean alreadyExisted;

    public PolicyImportResult(ManagedSetting managedSetting, boolean alreadyExisted) {
        this.managedSetting = managedSetting;
        this.alreadyExisted = alreadyExisted;
    }

    public ManagedSetting getManagedSetting() {
        return managedSetting;
    }

    /**
     * True when the setting came from the in-memory registry rather than from a new population.
     */
    public boolean alreadyExisted() {
        return alreadyExisted;
    }
}
