/*
 * Serves two public GET endpoints that turn bound request parameters into an installation package
 * response. Each handler first checks the raw parameters through the shared Validators constants.
 * It then uses one Converter, built from the injected defaults, to derive the origin and the
 * package definition. The dynamic endpoint also builds a post-installation setting, a server
 * connection and diagnostic data from the current execution context. An
 * InstallationPackageException from the service is rethrown as ServiceNotAvailableException
 * carrying only its message.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.impl.PublicInstallationPackageService;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.endpoint.avmgmt.config.setting.InstallationPackageDefaults;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationPackageResponse;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.PublicInstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.exception.ServiceNotAvailableException;
import com.avast.business.execution.ExecutionEnvironment;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The endpoint to retrieve URL for the installation package download.
 */
@Api(description = "An endpoint for retrieving URL that leads to an installation package.")
@RestController("avmPublicInstallationPackageController")
public class PublicInstallationPackageController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicInstallationPackageController.class);

    private final PublicInstallationPackageService installationPackageService;
    /**
     * Created once in the constructor and shared by every request handled by this controller.
     */
    private final Converter converter;

    @Inject
    public PublicInstallationPackageController(PublicInstallationPackageService installationPackageService,
                                               InstallationPackageDefaults defaults) {
        this.installationPackageService = installationPackageService;
        // The converter is not injected; it is built here so it always wraps the defaults given to
        // this controller.
        this.converter = new Converter(defaults);

    }

    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK."),
        @ApiResponse(code = 400, message = "Bad Request.")
    })
    @ApiOperation(value = "Get installation package.")
    @RequestMapping(value = "/public/installer", method = RequestMethod.GET)
    public ResponseEntity<InstallationPackageResponse> get(PublicInstallationPackageRequestResource request) {
        LOGGER.debug("Getting an InstallationPackageRequestResource: {}.", request);
        // Runs before any conversion, so a bad or missing value (for example a missing platform or
        // a port outside 0..65535) is rejected with BadRequestException before the converter sees
        // it.
        validate(request);
        final Account.Origin origin = converter.origin(request);
        final InstallationPackageDefinition definition = converter.buildInstallationPackageDefinition(request);
        final PostInstallationSetting setting = converter.buildPostInstallationSetting(request);
        // Remote address and port are used as sent in the request, while the key goes through the
        // converter; all three were checked by validate.
        final ServerConnection serverConnection = new ServerConnection(
                request.getRemoteAddress(),
                request.getRemotePort(),
                converter.publicKey(request));
        // Unlike the request field above, this remote address comes from the execution context,
        // not from the query parameters.
        final DiagnosticInfo diagnosticInfo = diagnosticInfo();
        try {
            final InstallationPackageFile packageFile = installationPackageService.getInstallationPackage(
                    origin, definition, setting, serverConnection, diagnosticInfo);
            final InstallationPackageResponse response = new InstallationPackageResponse(packageFile);
            return ResponseEntity.ok(response);
        } catch (InstallationPackageException exc) {
            // Only the message is kept; the original exception is not passed on as a cause.
            throw new ServiceNotAvailableException(exc.getMessage());
        }
    }

    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK."),
        @ApiResponse(code = 400, message = "Bad Request.")
    })
    @ApiOperation(value = "Get static installation package.")
    @RequestMapping(value = "/public/installer/static", method = RequestMethod.GET)
    public ResponseEntity<InstallationPackageResponse> getStatic(PublicInstallationPackageRequestResource request) {
        LOGGER.debug("Getting an static InstallationPackageRequestResource: {}.", request);
        // Checks only six fields, because the static path uses no proxy, configuration, remote
        // connection, features, token or key; those parameters are neither validated nor used
        // here.
        validateStatic(request);
        Account.Origin origin = converter.origin(request);
        final InstallationPackageDefinition definition = converter.buildInstallationPackageDefinition(request);
        try {
            // Only origin and definition reach the service; no setting, connection or diagnostic
            // info is built for this path.
            final InstallationPackageFile packageFile = installationPackageService.getStaticInstallationPackage(origin, definition);
            final InstallationPackageResponse response = new InstallationPackageResponse(packageFile);
            return ResponseEntity.ok(response);
        } catch (InstallationPackageException exc) {
            throw new ServiceNotAvailableException(exc.getMessage());
        }
    }

    /**
     * Reads both values from the current execution context at call time, not from the request
     * resource.
     */
    private DiagnosticInfo diagnosticInfo() {
        final String correlationId = ExecutionEnvironment.getExecutionContext().getCorrelationId();
        final String remoteAddress = ExecutionEnvironment.getExecutionContext().getRemoteAddress();
        return new DiagnosticInfo(correlationId, remoteAddress);
    }

    /**
     * Runs thirteen checks in a fixed order and stops at the first one that throws, so a request
     * with several bad fields reports only the first; for example, a missing platform is reported
     * even if the port is also out of range.
     */
    private void validate(PublicInstallationPackageRequestResource resource) {
        Validators.PLATFORM_VALIDATOR.accept(resource.getPlatform());
        Validators.BRAND_VALIDATOR.accept(resource.getBrand());
        Validators.PACKAGE_TYPE_VALIDATOR.accept(resource.getPackageType());
        Validators.INSTALLER_TYPE_VALIDATOR.accept(resource.getInstallerType());
        Validators.PROXY_VALIDATOR.accept(resource.getProxy());
        Validators.CONFIGURATION_TYPE_VALIDATOR.accept(resource.getConfiguration());
        Validators.BUILD_TYPE_VALIDATOR.accept(resource.getBuildType());
        Validators.ORIGIN_VALIDATOR.accept(resource.getOrigin());
        Validators.REMOTE_ADDRESS_VALIDATOR.accept(resource.getRemoteAddress());
        Validators.REMOTE_PORT_VALIDATOR.accept(resource.getRemotePort());
        Validators.FEATURES_VALIDATOR.accept(resource.getFeatures());
        Validators.INSTALLATION_TOKEN_VALIDATOR.accept(resource.getInstallationToken());
        Validators.PUBLIC_KEY_VALIDATOR.accept(resource.getPublicKey());
    }

    /**
     * Applies the same checks as validate, in the same order, to the six fields the static
     * endpoint converts.
     */
    private void validateStatic(PublicInstallationPackageRequestResource resource) {
        Validators.PLATFORM_VALIDATOR.accept(resource.getPlatform());
        Validators.BRAND_VALIDATOR.accept(resource.getBrand());
        Validators.PACKAGE_TYPE_VALIDATOR.accept(resource.getPackageType());
        Validators.INSTALLER_TYPE_VALIDATOR.accept(resource.getInstallerType());
        Validators.BUILD_TYPE_VALIDATOR.accept(resource.getBuildType());
        Validators.ORIGIN_VALIDATOR.accept(resource.getOrigin());
    }

}
