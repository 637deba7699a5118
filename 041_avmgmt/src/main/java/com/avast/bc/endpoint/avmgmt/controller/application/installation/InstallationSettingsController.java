/*
 * Exposes create, read, batch-update and delete operations for per-token installation settings
 * under an account. Each method first loads the account for the path id through AccountService.
 * Most work then goes through the settings service, but batch updates write setting ids directly
 * through the post-installation setting repository. PostInstallationRequestConverter, created in
 * the constructor, maps between REST resources and InstallationSettingConfiguration in both
 * directions.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.setting.AvInstallationSettingsProvider;
import com.avast.avm.installation.setting.PostInstallationSettingRepository;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingConfigurationResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingsBatchUpdateResource;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "An endpoint for configuring AV installations.")
@SpringTransactional
@RestController
public class InstallationSettingsController {

	private static final Logger LOGGER = LoggerFactory.getLogger(InstallationSettingsController.class);

	/**
	 * Created with no arguments in the constructor rather than injected.
	 */
	private final PostInstallationRequestConverter converter;
	private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
	private final AccountService accountService;
	private final PostInstallationSettingRepository postInstallationSettingRepository;
	private final AvInstallationSettingsProvider avInstallationSettingsProvider;

	@Inject
	public InstallationSettingsController(
			InstallationSettingsService<AvInstallationSettings> installationSettingsService,
			AccountService accountService,
			PostInstallationSettingRepository postInstallationSettingRepository,
			AvInstallationSettingsProvider avInstallationSettingsProvider) {
		this.installationSettingsService = installationSettingsService;
		this.accountService = accountService;
		this.postInstallationSettingRepository = postInstallationSettingRepository;
		this.avInstallationSettingsProvider = avInstallationSettingsProvider;
		this.converter = new PostInstallationRequestConverter();
	}

	@ApiResponses(value = {
			@ApiResponse(code = 201, message = "Created.", response = InstallationSettingResource.class),
			@ApiResponse(code = 404, message = "Account not found.")
	})
	@ResponseStatus(HttpStatus.CREATED)
	@ApiOperation("Creating new installation settings for account.")
	@RequestMapping(value = "/accounts/{accountId}/installationSettings", method = RequestMethod.POST)
	public ResponseEntity<InstallationSettingResource> create(
			@PathVariable("accountId") @ShardAwareId @ApiParam(value = "Identifier of an account", required = true) @AccountId ByteString accountId,
			@RequestBody InstallationSettingResource settingResource) {
		Account account = accountService.get(accountId);
		InstallationSettingConfiguration configuration = converter.convert(settingResource.getConfiguration());
		AvInstallationSettings avInstallationSettings = new AvInstallationSettings(settingResource.getToken(), account, configuration);
		// Uses the persistence ShardAwareId class, not the ShardAwareId annotation on the path
		// parameter. It is parsed from the loaded account's own id string.
		installationSettingsService.save(com.avast.business.persistence.sharding.ShardAwareId.fromString(account.id()), avInstallationSettings);

		// The response is rebuilt from the converted configuration instead of being read back from
		// storage, so it echoes the converter's defaulting; for example, a missing build type
		// comes back as RELEASE.
		InstallationSettingResource result = converter.convert(settingResource.getToken(), configuration);
		return ResponseEntity.status(HttpStatus.CREATED).body(result);
	}

	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "OK.", response = InstallationSettingResource.class),
			@ApiResponse(code = 404, message = "Account or installation token not found.")
	})
	@ApiOperation("Get installation settings by accountId and installation token.")
	@RequestMapping(value = "/accounts/{accountId}/installationSettings/{token}", method = RequestMethod.GET)
	public ResponseEntity<?> get(
			@PathVariable("accountId") @ShardAwareId @ApiParam(value = "Identifier of an account") @AccountId ByteString accountId,
			@PathVariable("token") @ApiParam(value = "Installation token") String token) {

		Account account = accountService.get(accountId);
		try {
			// A missing token becomes a 404 through the catch below; failures of the account
			// lookup above sit outside the try and are not mapped here.
			AvInstallationSettings settings = installationSettingsService.getSettings(account, token);
			InstallationSettingConfigurationResource configResource = converter.convert(settings.getConfiguration());
			InstallationSettingResource result = new InstallationSettingResource(settings.getInstallationToken(), configResource);
			return ResponseEntity.ok(result);
		} catch (EntityNotFoundException e) {
			// The exception is passed as the last argument, beyond the single placeholder, so
			// SLF4J logs its stack trace along with the token.
			LOGGER.info("Installation settings not found for token [{}].", token, e);
			return ResponseEntity.notFound().build();
		}
	}

	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "OK."),
			@ApiResponse(code = 404, message = "Account not found.")
	})
	@ApiOperation("Batch updates by accountId.")
	@RequestMapping(value = "/accounts/{accountId}/installationSettings", method = RequestMethod.PUT)
	public ResponseEntity<Void> batchUpdate(
			@PathVariable("accountId") @ShardAwareId @ApiParam(value = "Identifier of an account") @AccountId ByteString accountId,
			@RequestBody InstallationSettingsBatchUpdateResource updateSettingResource) {

		Account account = accountService.get(accountId);
		// The looked-up settings are discarded. An EntityNotFoundException for any token
		// propagates out before the second loop, so no token is updated unless every lookup
		// succeeds.
		updateSettingResource.getTokens().forEach(token -> installationSettingsService.getSettings(account, token));

		// Assigned exactly once on either branch so it stays effectively final and can be captured
		// by the lambda below.
		ByteString settingId;
		if (updateSettingResource.getConfiguration().hasSettingId()) {
			settingId = converter.extractSimpleIdFromShardedWebId(updateSettingResource.getConfiguration().getShardAwareSettingId());
		} else {
			// Without a setting id in the configuration, null is written for every listed token.
			settingId = null;
		}

		// Each token is updated separately through the repository, not through the settings
		// service.
		updateSettingResource.getTokens().forEach(token -> {
			postInstallationSettingRepository.updateSettingIdByToken(token, settingId);
		});

		return ResponseEntity.ok(null);
	}

	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Deleted."),
			@ApiResponse(code = 404, message = "Account or installation token not found.")
	})
	@ApiOperation("Delete installation settings by accountId and installation token.")
	@RequestMapping(value = "/accounts/{accountId}/installationSettings/{token}", method = RequestMethod.DELETE)
	public ResponseEntity<Void> delete(
			@PathVariable("accountId") @ShardAwareId @ApiParam(value = "Identifier of an account", required = true) @AccountId ByteString accountId,
			@PathVariable("token") @ApiParam(value = "Installation token", required = true) String token) {
		Account account = accountService.get(accountId);
		// The single path token is wrapped in a list because the service removes a collection of
		// tokens.
		installationSettingsService.remove(account, Arrays.asList(token));
		return ResponseEntity.ok(null);
	}

}
