/*
 * Two import modes, picked by overrideDefaultSetting from a boolean: true selects
 * OVERRIDE_DEFAULT_SETTING, false selects CREATE_NEW_ROOT_SETTING.
 */
package com.avast.bc.legacy.importing;

public enum ImportMode {
    OVERRIDE_DEFAULT_SETTING,
    CREATE_NEW_ROOT_SETTING;

    public static ImportMode overrideDefaultSetting(boolean overwrite) {
        return overwrite ? OVERRIDE_DEFAULT_SETTING : CREATE_NEW_ROOT_SETTING;
    }
}
