/*
 * Describes an antivirus service install request: it fixes the service to AV, adds a legacy flag
 * and a build type to the edition held by the base class, and turns all three into an
 * AvInstallationConfiguration once the account and setting id are known.
 */
package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.dm.model.EndpointService;

public class AvInstallationRequest extends ServiceInstallationRequest {

    /**
     * These shared presets carry no edition, so configurations made from them report an empty
     * product.
     */
    public static AvInstallationRequest DEFAULT = new AvInstallationRequest(null, false, BuildType.RELEASE);
    public static AvInstallationRequest LEGACY = new AvInstallationRequest(null, true, BuildType.RELEASE);

    private final boolean legacy;
    private final BuildType buildType;

    public AvInstallationRequest(ProductEdition edition, boolean isLegacy, BuildType buildType) {
        super(EndpointService.AV, edition);
        this.legacy = isLegacy;
        this.buildType = buildType;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    @Override
    public ServiceInstallationConfiguration toConfiguration(String account, ShardAwareId settingId) {
        return new AvInstallationConfiguration(account, settingId, legacy, edition, buildType);
    }
}
