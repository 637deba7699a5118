/*
 * Serves installer package requests for an account over GET. Each field of the request is
 * validated first. The Converter, built with the injected defaults, then turns the request into a
 * package definition. The package service is called with either the installation token or a
 * settings configuration built from the same request. Validation errors are thrown before the
 * service is reached, and package service failures surface as ServiceNotAvailableException.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.endpoint.avmgmt.config.setting.InstallationPackageDefaults;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ConfiguredInstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationPackageResponse;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.endpoint.avmgmt.exception.ServiceNotAvailableException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Installation Package URL provider based on Account ID.
 */
@Api(description = "An endpoint for retrieving URL that leads to an installation package.")
@RestController
@SpringTransactional
public class InstallationPackageController {

	private static final Logger LOGGER = LoggerFactory.getLogger(InstallationPackageController.class);

	private final InstallationPackageService packageService;
	/**
	 * Created in the constructor rather than injected, so it uses the defaults passed to this
	 * controller.
	 */
	private final Converter converter;

	@Inject
	public InstallationPackageController(
			@Qualifier("avmInstallationPackageServiceImpl") InstallationPackageService packageService,
			InstallationPackageDefaults defaults) {
		this.packageService = packageService;
		this.converter = new Converter(defaults);
	}

	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "OK", response = InstallationPackageResponse.class),
			@ApiResponse(code = 404, message = "Account not found.")

	})
	@ApiOperation("Get installation package by account id.")
	@RequestMapping(value = "/accounts/{accountId}/installer", method = RequestMethod.GET)
	public ResponseEntity<InstallationPackageResponse> get(
			@PathVariable("accountId") @ShardAwareId @ApiParam(value = "Identifier of an account.", required = true) @AccountId ByteString accountId,
			@ApiParam(value = "Requested structure.", required = true) ConfiguredInstallationPackageRequestResource request) {
		LOGGER.debug("Getting an InstallationPackageRequestResource: {}.", request);
		// Runs before any conversion, so bad values are rejected here before the Converter looks
		// them up by name.
		validate(request);
		try {
			InstallationPackageFile packageFile = getInstallationPackage(accountId, request);
			InstallationPackageResponse response = new InstallationPackageResponse(packageFile);
			return ResponseEntity.ok(response);
		} catch (InstallationPackageException exc) {
			// Package service failures are rethrown as ServiceNotAvailableException, with the
			// original exception as the cause.
			throw new ServiceNotAvailableException(exc);
		}
	}

	private InstallationPackageFile getInstallationPackage(ByteString accountId, ConfiguredInstallationPackageRequestResource request)
			throws InstallationPackageException {
		// The definition is built the same way on both branches. A token, when present, wins and
		// the request's settings fields are ignored. Otherwise the request is converted a second
		// time into an InstallationSettingConfiguration. A request with neither token nor settings
		// takes this branch too, with every settings field possibly null.
		InstallationPackageDefinition definition = converter.buildInstallationPackageDefinition(request);
		if (request.hasInstallationToken()) {
			return packageService.getInstallationPackage(accountId, definition, request.getInstallationToken());
		} else {
			InstallationSettingConfiguration configuration = converter.buildInstallationSettings(request);
			return packageService.getInstallationPackage(accountId, definition, configuration);
		}
	}

	/**
	 * Each validator receives the raw field, which is null for any field the request omits.
	 */
	private void validate(ConfiguredInstallationPackageRequestResource resource) {
		Validators.BRAND_VALIDATOR.accept(resource.getBrand());
		Validators.BUILD_TYPE_VALIDATOR.accept(resource.getBuildType());
		Validators.CONFIGURATION_TYPE_VALIDATOR.accept(resource.getConfiguration());
		Validators.INSTALLER_TYPE_VALIDATOR.accept(resource.getInstallerType());
		Validators.PACKAGE_TYPE_VALIDATOR.accept(resource.getPackageType());
		Validators.PLATFORM_VALIDATOR.accept(resource.getPlatform());
		Validators.PROXY_VALIDATOR.accept(resource.getProxy());
		Validators.SETTING_ID_VALIDATOR.accept(resource.getSettingId());
		Validators.PRODUCT_CODE_VALIDATOR.accept(resource.getProductCode());
		Validators.FEATURES_VALIDATOR.accept(resource.getFeatures());
		Validators.INSTALLATION_TOKEN_VALIDATOR.accept(resource.getInstallationToken());
		// Only the combination of both is rejected; a request carrying neither passes this check.
		if (resource.hasInstallationSettings() && resource.hasInstallationToken()) {
			throw new BadRequestException("Either installation token or installation settings must be provided.");
		}
	}
}
