/*
 * On-premise generator that builds a light agent installer request for a station. It finds the
 * station's device to get the company and group, maps the station platform to a device platform,
 * and resolves branding for the company. It then hands the built request to
 * InstallationConfigurator, which returns the final configured request.
 */
package com.avast.bc.legacy.installation;

import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.model.Device;
import com.avast.bc.installation.impl.InstallationConfigurator;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.station.model.Station;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.BrandResolver;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class ZombieInstallationRequestGeneratorImpl implements ZombieInstallationRequestGenerator {

    private final InstallationConfigurator installationConfigurator;
    private final TemporaryStationProvider temporaryStationProvider;
    private final BrandResolver brandResolver;

    @Inject
    public ZombieInstallationRequestGeneratorImpl(
            InstallationConfigurator installationConfigurator,
            TemporaryStationProvider temporaryStationProvider,
            BrandResolver brandResolver) {
        this.installationConfigurator = installationConfigurator;
        this.temporaryStationProvider = temporaryStationProvider;
        this.brandResolver = brandResolver;
    }

    @Override
    public ConfiguredAgentInstallationRequest generate(Station station) {
        // Company id and group id come from the device looked up by station id, not from the
        // station itself, so this lookup must return a device.
        Device device = temporaryStationProvider.getDeviceByStationId(station.getId());
        // WIN is the fallback: WIN_SRV maps to WIN_SERVER, MAC maps to MAC, and any other station
        // platform stays WIN.
        DevicePlatform devicePlatform = DevicePlatform.WIN;
        switch (station.getPlatform()) {
            case WIN_SRV:
                devicePlatform = DevicePlatform.WIN_SERVER;
                break;
            case MAC:
                devicePlatform = DevicePlatform.MAC;
                break;
            default:
            // noop
        }
        // Service, package type, installer type and edition are fixed to LEGACY, EXE, LIGHT and
        // RELEASE; only the platform, brand, company and group vary per station.
        InstallationRequest installationRequest = InstallationRequest
                .newBuilderWithCompany(device.getCompanyId())
                .withService(AvInstallationRequest.LEGACY)
                .onPlatform(devicePlatform)
                .onPackageType(PackageType.EXE)
                .ofType(InstallerType.LIGHT)
                .brandedAs(brandResolver.resolveByCompanyId(device.getCompanyId()))
                .ofEdition(BuildType.RELEASE)
                .withGroupId(device.getGroupId())
                .build();
        return installationConfigurator.configureAgentInstallation(installationRequest);
    }

}
