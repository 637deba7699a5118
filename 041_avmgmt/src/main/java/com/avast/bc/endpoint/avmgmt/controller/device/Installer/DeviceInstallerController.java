/*
 * Serves device installer downloads in two GET steps. The token endpoint resolves the platform
 * from the optional platform or arch parameters. It looks up the account that owns the token and
 * answers 307 with a Location pointing at the account-scoped endpoint. That second endpoint,
 * hidden from the Swagger docs, takes the account id from its path and delegates to
 * DeviceInstallationService. It returns the package description with 200 and wraps
 * InstallationPackageException in ServiceNotAvailableException.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.Installer;

import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.device.AvmHttpHeaders;
import com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource.InstallationResponseResource;
import com.avast.bc.endpoint.avmgmt.exception.ServiceNotAvailableException;
import com.avast.bc.endpoint.avmgmt.controller.device.DeviceArchitecture;
import com.avast.business.branding.Brand;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@Api(value = "An endpoint that return the location of installation package with parameters.")
@RestController
@RequestMapping("/device")
public class DeviceInstallerController {

  private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
  private final DeviceInstallationService deviceInstallationService;

  @Inject
  public DeviceInstallerController(
      InstallationSettingsService<AvInstallationSettings> installationSettingsService,
      DeviceInstallationService deviceInstallationService) {
    this.installationSettingsService = installationSettingsService;
    this.deviceInstallationService = deviceInstallationService;
  }

  @ApiOperation(value = "Returns location of installation package with parameters")
  @ApiResponses({
    @ApiResponse(code = 200, message = "Success.", response = InstallationResponseResource.class),
    @ApiResponse(code = 404, message = "Installation token not found."),
  })
  @RequestMapping(value = "/installer/{installationToken}", method = RequestMethod.GET)
  public ResponseEntity<InstallationResponseResource> getInstaller(
      @ApiParam(value = "An identification of device installer configuration.", required = true)
          @PathVariable("installationToken") String installationToken,
      @RequestParam(value = "arch", required = false) DeviceArchitecture architecture,
      @RequestParam(value = "platform", required = false) Platform platform) {

    // Answers 400 without a body when no token was bound.
    if (installationToken == null) {
      return new ResponseEntity(HttpStatus.BAD_REQUEST);
    }

    // Either query parameter may be absent. For example, arch=win_arm64 alone resolves to WIN, and
    // a request with neither parameter also resolves to WIN.
    final Platform devicePlatform = deviceInstallationService.getDevicePlatform(platform, architecture);

    // The token is mapped to its owning account, and asWebId renders that key as the string placed
    // in the redirect path.
    final String accountKey = installationSettingsService.getAccountKeyForInstallationToken(installationToken).asWebId();

    // A 307 tells the client to repeat the same GET method at the new location. With account key K
    // and token T, the location is "/device/installer/account/K/T?platform=" followed by the
    // resolved platform's string form.
    return ResponseEntity.status(HttpStatus.TEMPORARY_REDIRECT.value())
        .header(
            AvmHttpHeaders.AVM_HEADER_REDIRECT_LOCATION,
            "/device/installer/account/"
                + accountKey + "/"
                + installationToken
                + "?platform="
                + devicePlatform)
        .build();
  }

  /**
   * The account, settings and package lookups in the service all run inside one transaction opened
   * for this request.
   */
  @ApiIgnore
  @Transactional
  @RequestMapping(
      value = "/installer/account/{accountId}/{installationToken}",
      method = RequestMethod.GET)
  public ResponseEntity<InstallationResponseResource> getInstaller(
      @ShardAwareId @PathVariable @AccountId ByteString accountId,
      @PathVariable("installationToken") String installationToken,
      @RequestParam(value = "platform") Platform platform,
      @RequestParam(value = "brand", required = false) String brand) {

    InstallationResponseResource responseResource;

    try {
      // A missing brand is passed on as null so that the service falls back to the account's
      // brand.
      responseResource =
          deviceInstallationService.getInstallationPackage(
              accountId, installationToken, platform, brand == null ? null : Brand.from(brand));
    } catch (InstallationPackageException e) {
      throw new ServiceNotAvailableException(e);
    }
    return ResponseEntity.ok(responseResource);
  }
}
