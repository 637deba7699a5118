package com.avast.avm.installation.setting;

import javax.inject.Named;

/**
 * Marks the AV installation settings (AvInstallationSettings) as the installation settings this
 * application keeps for its accounts; they are stored by the platform's
 * InstallationSettingsService.
 */
@Named
public class AvInstallationSettingsProvider {
}
