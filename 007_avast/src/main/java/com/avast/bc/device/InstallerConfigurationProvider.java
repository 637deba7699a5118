/*
 * Resolves an installer configuration from a settings token string.
 */
package com.avast.bc.device;

import com.avast.bc.device.model.InstallerConfiguration;

public interface InstallerConfigurationProvider {

    InstallerConfiguration getSettingsByToken(String settingsToken);

}
