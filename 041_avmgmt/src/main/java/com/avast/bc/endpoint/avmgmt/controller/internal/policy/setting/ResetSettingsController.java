/*
 * Handles an internal PUT that applies a caller-supplied list of default policy values to every
 * managed setting of an account. The account's company origin and brand are looked up first
 * because the converter needs both to turn the request resources into PolicyValues. That list is
 * built once. It is then applied, setting by setting, to all managed settings of the company the
 * account maps to. A settings failure on any one of them becomes BadRequestException, which
 * ErrorHandlingControllerAdvice answers with 400.
 */
package com.avast.bc.endpoint.avmgmt.controller.internal.policy.setting;

import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DefaultPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.converter.SettingConverter;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "An endpoint for resetting policy settings - INTERNAL ONLY")
@SpringTransactional
@RestController
public class ResetSettingsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResetSettingsController.class);

    private final ManagedSettings settings;
    private final SettingConverter converter;
    private final AccountService accountService;
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;

    @Inject
    public ResetSettingsController(
            ManagedSettings settings,
            SettingConverter converter,
            AccountService accountService,
            AvmAccountCompanyProvider avmAccountCompanyProvider
    ) {
        this.settings = settings;
        this.converter = converter;
        this.accountService = accountService;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    }

    @ApiOperation("Allows to reset all settings parameters to the default values for specified account.")
    @RequestMapping(
            value = "/accounts/{accountId}/reset-settings",
            method = RequestMethod.PUT
    )
    public ResponseEntity resetSetting(
            @ShardAwareId
            @PathVariable
            @ApiParam("Id of an exiting account")
            @AccountId
                    ByteString accountId,
            @RequestBody
            @ApiParam("A collection of setting names to reset to default values")
                    Collection<DefaultPolicyItemResource> settingResources
    ) {
        // Logs the converter's shard-aware form of the id rather than the raw bytes.
        LOGGER.info("All settings in account {} is being reset.", converter.shardAwareId(accountId));

        // Origin and brand are resolved before conversion because convertDefaultResources takes
        // both as inputs.
        final CompanyOrigin companyOrigin = accountService.getCompanyOriginByAccountId(accountId).getCompanyOrigin();
        final Brand brand = accountService.getBrandByAccountId(accountId);

        // The list is converted once and reused, so every managed setting receives the same value
        // list.
        final Collection<PolicyValue> settingsToReset = converter.convertDefaultResources(companyOrigin, brand, settingResources);

        // Managed settings are queried by company id, so the account id is first translated
        // through avmAccountCompanyProvider. Settings are handled one at a time. An exception from
        // one setting stops the loop, and the settings after it are not reached.
        settings.query()
                .allManagedSettings(avmAccountCompanyProvider.companyIdByAvmAccountId(accountId))
                .forEach(managedSetting -> resetSingleSetting(managedSetting, settingsToReset));

        // Responds 200, with the HttpStatus constant itself as the body.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Builds an update for one setting from its id, adds the converted values, and populates it.
     * UnsavedSettingException and SettingPopulationException are rethrown as BadRequestException
     * carrying only their message, so the client sees 400. Any other exception passes through
     * unchanged.
     */
    private void resetSingleSetting(ManagedSetting managedSetting, Collection<PolicyValue> settingsToReset) {
        LOGGER.info("Setting [{}] with name [{}] is being reset.", converter.shardAwareId(managedSetting.id()),
                managedSetting.description());
        try {
            settings.updateSetting(managedSetting.id())
                    .withSettings(settingsToReset)
                    .populate();
        } catch (UnsavedSettingException | SettingPopulationException exc) {
            throw new BadRequestException(exc.getMessage());
        }
    }
}
