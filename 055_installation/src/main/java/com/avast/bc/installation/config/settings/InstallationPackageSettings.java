/*
 * Binds properties under the installation-package prefix into a Spring configuration bean; the
 * custom INI file cache size stays at 100 unless configuration supplies another value.
 */
package com.avast.bc.installation.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "installation-package")
public class InstallationPackageSettings {
    private int customIniFileCacheSize = 100;

    public int getCustomIniFileCacheSize() {
        return customIniFileCacheSize;
    }

    public void setCustomIniFileCacheSize(int customIniFileCacheSize) {
        this.customIniFileCacheSize = customIniFileCacheSize;
    }
}
