/*
 * Builds the installer download description for a device. getInstallationPackage loads the account
 * and then the installation settings bound to the token, and derives a build type from them. It
 * turns brand, platform and build type into a package definition through Converter and asks the
 * package service for the package file. The response combines that file's URL, license, custom ini
 * and public key with debug-dependent extra params and the company's smbupd file.
 * getDevicePlatform separately resolves which platform to serve, and the active Spring profiles
 * are read once at construction to decide debug mode.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.Installer;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.bc.product.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.bc.endpoint.avmgmt.config.setting.AvmDeviceInstallerTypeSettings;
import com.avast.bc.endpoint.avmgmt.config.setting.InstallationPackageDefaults;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.Converter;
import com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource.DefaultInstallationExtraParams;
import com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource.DefaultInstallationPackageRequest;
import com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource.InstallationResponseResource;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.endpoint.avmgmt.controller.device.DeviceArchitecture;
import com.avast.business.branding.Brand;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.core.env.Environment;

@Named
public class DeviceInstallationService {

  private final AvmMasterAgentService masterAgentService;
  private final InstallationPackageService packageService;
  private final Converter converter;

  private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
  private final AccountService accountService;
  private final AvmAccountCompanyProvider avmAccountCompanyProvider;
  private final AvmDeviceInstallerTypeSettings settings;

  /**
   * Captured once in the constructor, so profile changes made to the Environment later are not
   * seen by isDebugModeActive.
   */
  private String[] activeProfiles;

  @Inject
  public DeviceInstallationService(
      AvmMasterAgentService masterAgentService,
      InstallationPackageService packageService,
      InstallationPackageDefaults defaults,
      InstallationSettingsService<AvInstallationSettings> installationSettingsService,
      AccountService accountService,
      AvmAccountCompanyProvider avmAccountCompanyProvider,
      AvmDeviceInstallerTypeSettings settings,
      Environment environment) {
    this.masterAgentService = masterAgentService;
    this.packageService = packageService;
    // Converter is created here from the injected defaults rather than injected itself, so every
    // instance of this service has its own converter.
    this.converter = new Converter(defaults);
    this.installationSettingsService = installationSettingsService;
    this.accountService = accountService;
    this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    this.settings = settings;
    this.activeProfiles = environment.getActiveProfiles();
  }

  public InstallationResponseResource getInstallationPackage(
      ByteString accountId, String installationToken, Platform platform, Brand brand)
      throws InstallationPackageException {
    // The account is loaded first because the settings lookup needs it, and its brand is the
    // fallback when the caller passes no brand.
    Account account = accountService.get(accountId);

    AvInstallationSettings avInstallationSettings =
        installationSettingsService.getSettings(account, installationToken);

    // A build type missing from the token's configuration becomes RELEASE; see
    // buildTypeFromAvInstallationSettings.
    AvBuildType buildType = buildTypeFromAvInstallationSettings(avInstallationSettings);

    // pokud neni brand specifikovan, tak pouzit brand accountu
    InstallationPackageDefinition definition =
        converter.buildInstallationPackageDefinition(
            createDefaultInstallationPackageRequest(
                brand == null ? account.getBrand() : brand, platform, buildType));

    // Any InstallationPackageException from the package service propagates unchanged; the
    // controller turns it into ServiceNotAvailableException.
    InstallationPackageFile installationPackage =
        packageService.getInstallationPackage(accountId, definition, installationToken);

    // smbupdFile makes two further lookups, company id and then file, only after the package has
    // been fetched.
    return InstallationResponseResource.builder()
        .withUrl(installationPackage.url())
        .withParams(DefaultInstallationExtraParams.get(isDebugModeActive()))
        .withLicense(installationPackage.license())
        .withCustomIni(installationPackage.customIni())
        .withPubKeyFile(installationPackage.publicKey())
        .withSmbupdFile(smbupdFile(accountId))
        .build();
  }

  /**
   * An explicit platform always wins, and the architecture is consulted only when platform is
   * null. For example, platform null with osx_x64 gives MAC, platform WIN with osx_x64 gives WIN,
   * and both null gives WIN.
   */
  public Platform getDevicePlatform(Platform platform, DeviceArchitecture architecture) {
    if (platform != null) return platform;
    else return DeviceArchitecture.toPlatform(architecture);
  }

  private DefaultInstallationPackageRequest createDefaultInstallationPackageRequest(
      Brand brand, Platform platform, AvBuildType buildType) {
    // Only brand, build type, platform and the configured installer type vary per call. The
    // configuration type is always EXTERNAL and the package type always EXE, whatever the
    // platform.
    return new DefaultInstallationPackageRequest(
        brand,
        buildType,
        ConfigurationType.EXTERNAL,
        settings.getType(),
        PackageType.EXE,
        platform,
        true,
        null);
  }

  private AvBuildType buildTypeFromAvInstallationSettings(
      AvInstallationSettings avInstallationSettings) {
    // The build type is optional in the stored configuration; RELEASE is the default when it is
    // absent.
    if (!avInstallationSettings.getConfiguration().buildType().isPresent()) {
      return AvBuildType.RELEASE;
    } else {
      return avInstallationSettings.getConfiguration().buildType().get();
    }
  }

  private ByteString smbupdFile(ByteString accountId) {
    // The smbupd file is looked up per company, so the account id is first mapped to its company
    // id.
    ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
    return masterAgentService.getSmbUpdFileByCompany(companyId);
  }

  private boolean isDebugModeActive() {
    // Debug mode is on only when a profile named exactly "local" is active; the comparison is
    // case-sensitive.
    return Arrays.asList(activeProfiles).contains("local");
  }
}
