/*
 * Handles the device registration handshake. The token-only POST looks up which account owns the
 * installation token and answers 307, with a Location pointing at the account-specific register
 * path and the token passed as a query parameter. Because 307 keeps the method and body, the
 * client repeats the same POST there. That second call, run in a transaction, converts the device
 * ID from the body, registers the device for that account, and returns 201 with the new auth token
 * in a header and the config and public key files in the body. Unregistering takes the token from
 * a header instead.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration;

import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.device.registration.resource.RegisteredDevice;
import com.avast.bc.endpoint.avmgmt.controller.device.registration.resource.RegistrationRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.device.registration.resource.RegistrationResponseResource;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import io.swagger.annotations.ResponseHeader;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * REST API controller class responsible for registering new devices on management server and their unregistering.
 * Controller uses {@link DeviceRegistrationService} to create/delete a database entity for the AV
 * instance and returns registration data or http status code in response of REST call.
 */
@Api(description = "An endpoint to register/un-register a device instance on AV management.")
@RestController
@RequestMapping("/device")
public class DeviceRegistrationController {

    /**
     * Does the registration and unregistration work for both endpoints.
     */
    private final DeviceRegistrationService deviceRegistrationService;
    /**
     * Used only to find the account that owns an installation token.
     */
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;

    @Inject
    public DeviceRegistrationController(
            DeviceRegistrationService deviceRegistrationService,
            InstallationSettingsService<AvInstallationSettings> installationSettingsService) {

        this.deviceRegistrationService = deviceRegistrationService;
        this.installationSettingsService = installationSettingsService;
    }

    @ApiOperation(value = "Registers AVM device", responseHeaders =
        @ResponseHeader(name = "X-auth-token", description = "Identifies AVM device, must be sent in each request."))
    @ApiResponses({@ApiResponse(code = 201, message = "AVM device registered.", response = RegistrationResponseResource.class),
            @ApiResponse(code = 404, message = "Installation token not found.")
    })
    @ResponseStatus(value = HttpStatus.CREATED)
    @RequestMapping(value = "/register/{installationToken}", method = RequestMethod.POST)
    public ResponseEntity<RegistrationResponseResource> register(
            @ApiIgnore HttpServletResponse response,

            @ApiParam(value = "An identification of AVM installer configuration.", required = true)
            @PathVariable("installationToken") String installationToken,

            @NotNull @Validated @RequestBody
            @ApiParam(value = "Description of installed AVM device.", required = true)
            RegistrationRequestResource registrationRequestResource) {

        // The account key is put into the redirect in its web form. The second register method
        // receives that text as the accountId path variable.
        String accountKey = installationSettingsService
                .getAccountKeyForInstallationToken(installationToken).asWebId();

        // The response parameter and the body are not used here, but the body is still validated
        // before the redirect is sent.
        return ResponseEntity.status(HttpStatus.TEMPORARY_REDIRECT.value())
                .header("Location", "/device/register/account/" + accountKey + "?installationToken=" + installationToken).build();

    }

    /**
     * Hidden from the API docs. Clients arrive here through the 307 redirect above.
     */
    @ApiIgnore
    @Transactional
    @RequestMapping(value = "/register/account/{accountId}", method = RequestMethod.POST)
    public ResponseEntity<RegistrationResponseResource> register(
            @ShardAwareId @PathVariable @ApiParam("An identifier of an existing account") @AccountId ByteString accountId,
            @RequestParam("installationToken") String installationToken,
            @Validated @NotNull @RequestBody @ApiParam("Description of installed AV device.") final RegistrationRequestResource registrationRequestResource) {

        // The device ID arrives as a string in the body and is converted to ByteString for the
        // service call. The original string is echoed back in the response.
        ByteString deviceId = IdUtil.idAsByteString(registrationRequestResource.getDeviceId());

        // Runs inside this method's transaction, so an unchecked exception thrown here rolls back
        // its database changes.
        RegisteredDevice registeredDevice = deviceRegistrationService.registerDevice(accountId, deviceId, installationToken);

        // The auth token goes in the X-auth-token header, not the body. The client must send it
        // with later requests such as unregister.
        return ResponseEntity.status(HttpStatus.CREATED)
                .header("X-auth-token", registeredDevice.getAuthToken())
                .body(RegistrationResponseResource.builder()
                        .withConfigFile(registeredDevice.getConfigFile())
                        .withPubKeyFile(registeredDevice.getPubKeyFile())
                        .withDeviceId(registrationRequestResource.getDeviceId())
                        .build()
                );
    }

    @ApiOperation(value = "Un-register device instance")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Device instance un-registered.", response = ResponseEntity.class),
            @ApiResponse(code = 404, message = "Device id not found."),
            @ApiResponse(code = 500, message = "No Sharded Item found for given Context.")
    })
    @Transactional
    @RequestMapping(value = "/unregister", method = RequestMethod.DELETE)
    public ResponseEntity unregister(
            @ShardAwareId @ApiParam(name = "X-auth-token", value = "Authorization token.", type = "string")
                @RequestHeader("X-auth-token") ByteString authToken) {

        if (authToken == null) {
            return ResponseEntity.ok(HttpStatus.BAD_REQUEST);
        }

        // Removes the registration identified by the token inside this method's transaction, then
        // answers 200 with an empty body.
        deviceRegistrationService.unRegisterDevice(authToken);

        return ResponseEntity.status(HttpStatus.OK).build();
    }

}
