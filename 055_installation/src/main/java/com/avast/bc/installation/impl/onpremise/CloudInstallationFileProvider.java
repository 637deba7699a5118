/*
 * Defines the cloud-side service that turns an agent configuration into an installer download URL
 * and supplies agent update and updater-tool URLs.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;

public interface CloudInstallationFileProvider {
    String generateInstallationFileAgent(CloudAgentInstallationConfiguration configuration);

    String getAgentUpdateUrl(Brand brand, DevicePlatform platform);
    String getAgentBetaUpdateUrl(Brand brand, DevicePlatform platform);
    String getAgentUpdaterToolUrl(DevicePlatform platform);
}
