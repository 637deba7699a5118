/*
 * Exposes REST endpoints that create, list, read, assign, update, reset and delete managed policy
 * settings, using SettingConverter to translate between web resources and the settings model. The
 * create and update paths first look up the company origin and brand, by account id or by setting
 * entity id. They then convert the incoming items to PolicyValue objects and drop changes to a
 * fixed list of protected setting paths unless a feature toggle or the masterOverride flag allows
 * them. Writes go through ManagedSettings builders that end with populate(), and assignment goes
 * through SettingsService. Checked setting exceptions are turned into BadRequestException, and a
 * missing setting on assignment becomes NotFoundException.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting;

import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DefaultPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.converter.SettingConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource.ManagedSettingAssignmentResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource.SettingResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.SettingsService;
import com.avast.bc.policy.settings.exception.SettingAssignmentException;
import com.avast.bc.policy.settings.exception.SettingDeletionException;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.settings.model.ManagedSettingAssignment;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stateless apart from the injected collaborators, so one instance can serve concurrent requests;
 * the class-level transactional annotation applies to the endpoints, including the bulk create
 * that loops over several settings.
 */
@SuppressWarnings("ControllerClassNameHasNoToken")
@Api(description = "An endpoint for managing settings - creating, deleting, assigning etc.")
@SpringTransactional
@RestController
public class SettingsController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsController.class);
    /**
     * Compact path of a setting that clients may not change unless an override applies; it is
     * matched exactly against PolicyValue.path().toCompactForm().
     */
    private static final String VERSION_SWITCH_SETTING_NAME = "avast.updates.version.switch";
    /**
     * Second protected compact path, checked the same way as the one above.
     */
    private static final String FIREWALL_DISABLE_ANEN_SETTING_NAME = "avast.active_protection.firewall.firewall_policies.preferences.disable_anen";
    /**
     * Entry point for querying, creating, updating, deleting and checking the existence of managed
     * settings.
     */
    private final ManagedSettings settings;
    /**
     * Used only for assigning a setting to devices.
     */
    private final SettingsService settingsService;
    /**
     * Converts between web resources and the settings model, and renders setting ids in
     * shard-aware string form for log and error messages.
     */
    private final SettingConverter converter;
    private final AccountService accountService;
    /**
     * Maps an account id to the company id that owns the account's settings; needed because
     * settings are stored and listed per company, not per account.
     */
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;
    /**
     * Filter list read by isPolicySettingNotFromProtectedItems; Arrays.asList gives a fixed-size
     * list, so entries can be replaced but not added or removed.
     */
    private static List<String> policySettingsProtectedItems = Arrays.asList(
            VERSION_SWITCH_SETTING_NAME, FIREWALL_DISABLE_ANEN_SETTING_NAME);

    /**
     * All dependencies are supplied by injection and stored as they are; nothing is validated
     * here.
     */
    @Inject
    public SettingsController(ManagedSettings settings, SettingsService settingsService,
                              SettingConverter settingConverter, AccountService accountService,
                              AvmAccountCompanyProvider avmAccountCompanyProvider) {
        this.settings = settings;
        this.settingsService = settingsService;
        this.converter = settingConverter;
        this.accountService = accountService;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    }

    /**
     * Bulk create: each resource in the body goes through createSetting in list order with the
     * same masterOverride. The first failure throws BadRequestException and aborts the rest of the
     * stream, so no partial list is returned.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "OK.", response = SettingResource.class),
            @ApiResponse(code = 400, message = "Bad request.")
    })
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Creates a new settings for a given account - bulk operation.", httpMethod = "POST")
    @RequestMapping(value = "/accounts/{accountId}/settings-list", method = RequestMethod.POST)
    public ResponseEntity<List<SettingResource>> createSettingsList(
            @ShardAwareId @PathVariable @ApiParam(
                    value = "An identifier of an existing account",
                    required = true) @AccountId ByteString accountId,
            @RequestBody @ApiParam(
                    value = "A JSON describing a new settings - name, description and params that " +
                            "override default values.",
                    required = true) List<SettingResource> resources,
            @ApiParam(value = "Allows to create and update changes in protected policy setting values", required = false)
            @RequestParam(value = "masterOverride", required = false) Boolean masterOverride
    ) {
        // An empty request list yields an empty response list without touching any service.
        List<SettingResource> resultResources = resources.stream()
                .map(resource -> createSetting(accountId, resource, masterOverride))
                .collect(Collectors.toList());
        return ResponseEntity.ok(resultResources);
    }

    /**
     * Single-setting create; it shares createSetting with the bulk endpoint, so protected-item
     * filtering and error mapping are identical.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "OK.", response = SettingResource.class),
            @ApiResponse(code = 400, message = "Bad request.")
    })
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Creates a new settings for a given account.", httpMethod = "POST")
    @RequestMapping(value = "/accounts/{accountId}/settings", method = RequestMethod.POST)
    public ResponseEntity<SettingResource> createSettings(
            @ShardAwareId @PathVariable @ApiParam(
                    value = "An identifier of an existing account",
                    required = true) @AccountId ByteString accountId,
            @RequestBody @ApiParam(
                    value = "A JSON describing a new setting - name, description and params that " +
                            "override default values.",
                    required = true) SettingResource resource,
            @ApiParam(value = "Allows to create and update changes in protected policy setting values", required = false)
            @RequestParam(value = "masterOverride", required = false) Boolean masterOverride
    ) {
        LOGGER.info("A new setting is about to be created: {}", resource.getName());
        SettingResource responseResource = createSetting(accountId, resource, masterOverride);
        return ResponseEntity.ok(responseResource);
    }

    /**
     * Settings are listed per company, so the account id is first resolved to its company id and
     * every managed setting of that company is converted.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "OK.", response = SettingResource.class),
            @ApiResponse(code = 400, message = "Bad request."),
            @ApiResponse(code = 404, message = "Account not found.")
    })
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Lists all existing settings associated to an existing account.", httpMethod = "GET")
    @RequestMapping(value = "/accounts/{accountId}/settings", method = RequestMethod.GET)
    public ResponseEntity<Collection<SettingResource>> listSettings(
            @ShardAwareId @PathVariable @ApiParam(value = "Id of an exiting account", required = true) @AccountId ByteString accountId) {
        LOGGER.debug("Listing settings.");
        Collection<ManagedSetting> managedSettings = settings.query()
                .allManagedSettings(avmAccountCompanyProvider.companyIdByAvmAccountId(accountId));
        Collection<SettingResource> resources = converter.convertManagedSettings(managedSettings);
        return ResponseEntity.ok(resources);
    }

    /**
     * Reads one setting restricted by a parameter-name mask, optionally keeping only the values
     * marked as changed.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "OK.", response = SettingResource.class),
            @ApiResponse(code = 400, message = "Bad request.")
    })
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Gets parameters of a given setting according to a mask of parameter names.", httpMethod = "GET")
    @RequestMapping(value = "/settings/{settingId}", method = RequestMethod.GET)
    public ResponseEntity<SettingResource> getSetting(
            @ShardAwareId @PathVariable @ApiParam(value = "Id of an existing setting.", required = true) ByteString settingId,
            @ApiParam(value = "Mask of parameter names", required = true) @RequestParam(value = "mask", required = false) String mask,
            @ApiParam(value = "Shows only changed items when true is specified", required = true) @RequestParam(value = "onlyChanged", required = false) Boolean onlyChanged) {
        LOGGER.debug("Retrieving setting {}", converter.shardAwareId(settingId));
        // A missing setting is reported as BadRequestException here, while assignSetting reports
        // the same case as NotFoundException.
        ManagedSetting managedSetting = settings.query().managedSetting(settingId).orElseThrow( () -> new BadRequestException("No setting of id " + converter.shardAwareId(settingId) + " found."));

        // A null mask becomes "*", which is passed on to the query as the match-all mask; an empty
        // string is passed through unchanged.
        mask = (mask == null) ? "*" : mask;
        Collection<PolicyValue> allSettings = settings.query().settings(managedSetting, mask);
        // A null onlyChanged counts as false, so all values matching the mask are returned; for
        // example, if the mask yields 10 values of which 3 are changed, onlyChanged=true returns 3
        // and otherwise 10.
        Collection<PolicyValue> selectedItems = (onlyChanged != null && onlyChanged) ?
                allSettings.stream().filter(PolicyValue::isChanged).collect(Collectors.toList()) : allSettings;
        SettingResource settingResource = converter.convert(managedSetting, selectedItems);
        return ResponseEntity.ok(settingResource);
    }

    /**
     * Assigns a setting to the devices listed in the body. The existence check runs first so that
     * an unknown setting gives 404 before any device ids are converted or assigned.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "OK.", response = ManagedSettingAssignmentResource.class),
            @ApiResponse(code = 400, message = "Bad request."),
            @ApiResponse(code = 404, message = "Settings identifier not found."),
    })
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Assigns an existing setting to an existing device.")
    @RequestMapping(value = "settings/{settingId}/assign", method = RequestMethod.POST)
    public ResponseEntity<ManagedSettingAssignmentResource> assignSetting(
            @ShardAwareId @PathVariable @ApiParam(value = "Id of an exsitng setting", required = true) ByteString settingId,
            @RequestBody @ApiParam(value = "A collection of device ids tagged by type of id (device/agent)", required = true) DevicesResource devices) {
        throwExceptionIfSettingsDoesntExist(settingId);
        LOGGER.info("An existing setting of id {} is about to be assigned to devices: {}",
                converter.shardAwareId(settingId), devices.toString());
        // Web ids from the body are converted to internal ByteString ids; the isAsDeviceId flag
        // then chooses which service method interprets them.
        List<ByteString> deviceIds = converter.convertDeviceIds(devices);
        try {
            ManagedSettingAssignment assignment = assign(settingId, deviceIds, devices.isAsDeviceId());
            // The original request type is passed back so the assignment result is expressed in
            // the same kind of id the client sent.
            ManagedSettingAssignmentResource result = converter.convert(assignment, devices.getType());
            return ResponseEntity.ok(result);
        } catch (SettingAssignmentException exc) {
            // handled returns the exception rather than throwing it, so the throw here lets the
            // compiler see that this branch never falls through to a missing return.
            throw handled(settingId, devices, exc);
        }
    }

    /**
     * Throws NotFoundException when ManagedSettings reports no setting with the given id; it
     * returns normally otherwise.
     */
    private void throwExceptionIfSettingsDoesntExist(ByteString settingsId) {
        if (!settings.exists(settingsId)) {
            throw new NotFoundException("No setting of id '" + converter.shardAwareId(settingsId) + "' has been found.");
        }
    }

    /**
     * A true flag routes to settingsService.assign and a false flag to
     * settingsService.assignByDeviceIds, with the same id list in both cases.
     */
    private ManagedSettingAssignment assign(ByteString settingId, List<ByteString> deviceIds, boolean isDeviceId) throws SettingAssignmentException {
        if (isDeviceId) {
            return settingsService.assign(settingId, deviceIds);
        } else {
            return settingsService.assignByDeviceIds(settingId, deviceIds);
        }
    }

    /**
     * Builds a 400 error from a failed assignment. The ids reported by the exception are converted
     * back to the client's web form using the original request, so the message names ids the
     * client recognises.
     */
    private BadRequestException handled(ByteString settingId, DevicesResource devices, SettingAssignmentException exception) {
        List<ByteString> ids = exception.getIds();
        List<String> webIds = converter.convertDeviceIds(ids, devices);
        String shardAwareSettingId = converter.shardAwareId(settingId);
        // The wording comes from the exception's id type and operation, for example producing
        // "There are no <idType> '[a, b]' to be <operation> to a setting of id '<id>'."
        String message = "There are no " + exception.getIdType().word() + " '" + webIds + "' to be " + exception.getOperation().word() + " to a setting of id '" + shardAwareSettingId + "'.";
        return new BadRequestException(message);
    }

    /**
     * Replaces the given item values on an existing setting. Protected items are filtered the same
     * way as on create, so without an override those items are silently dropped rather than
     * rejected.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 400, message = "Bad request."),
            @ApiResponse(code = 404, message = "Settings identifier not found."),
    })
    @ApiOperation(value = "Allows updating an existing setting parameters.")
    @RequestMapping(value = "settings/{settingId}", method = RequestMethod.PUT)
    public ResponseEntity<Void> updateSetting(
            @ShardAwareId @PathVariable("settingId") @ApiParam(value = "Id of an existing setting", required = true) ByteString settingId,
            @RequestBody @ApiParam(value = "A collection of parameters to overide default values", required = true) Collection<PolicyItemResource> settingResources,
            @ApiParam(value = "Allows to update changes in protected policy setting values", required = false)
            @RequestParam(value = "masterOverride", required = false) Boolean masterOverride) {
        LOGGER.info("An existing setting {} is being updated.", converter.shardAwareId(settingId));
        // Origin and brand are looked up from the setting's own entity id, because no account id
        // is given on this path; the converter needs both to parse the items.
        CompanyOrigin cloudOrigin = accountService.getCompanyOriginByEntityId(settingId).getCompanyOrigin();
        Brand brand = accountService.getBrandByEntityId(settingId);

        // If every submitted item is protected and no override applies, an empty collection is
        // passed on and the setting is populated with no changes.
        Collection<PolicyValue> settingsToUpdate = convertAndFilterChangesInProtectedPolicySettings(cloudOrigin, brand, settingResources, masterOverride);

        // The update builder must end with populate() for the changes to be applied; both checked
        // failures become BadRequestException carrying the service's message.
        try {
            settings.updateSetting(settingId)
                    .withSettings(settingsToUpdate)
                    .populate();
        } catch (UnsavedSettingException | SettingPopulationException exc) {
            throw new BadRequestException(exc.getMessage());
        }
        return ResponseEntity.ok(null);
    }

    /**
     * Resets the named items to their defaults for the setting's origin and brand. This path does
     * not go through the protected-item filter, so protected items can be reset without
     * masterOverride.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 400, message = "Bad request."),
            @ApiResponse(code = 404, message = "Settings identifier not found."),
    })
    @ApiOperation(value = "Allows to reset an existing setting parameters to the default value.")
    @RequestMapping(value = "settings/{settingId}/reset", method = RequestMethod.PUT)
    public ResponseEntity<Void> resetSetting(
            @ShardAwareId @PathVariable("settingId") @ApiParam(value = "Id of an existing setting", required = true) ByteString settingId,
            @RequestBody @ApiParam(value = "A collection of setting names to reset to default values", required = true) Collection<DefaultPolicyItemResource> settingResources) {
        LOGGER.info("An existing setting {} is being reset.", converter.shardAwareId(settingId));
        CompanyOrigin cloudOrigin = accountService.getCompanyOriginByEntityId(settingId).getCompanyOrigin();
        Brand brand = accountService.getBrandByEntityId(settingId);

        // The converter produces default values for the named items, which are then written
        // through the same update builder used by updateSetting.
        Collection<PolicyValue> settingsToReset = converter.convertDefaultResources(cloudOrigin,
                brand, settingResources);
        try {
            settings.updateSetting(settingId)
                    .withSettings(settingsToReset)
                    .populate();
        } catch (UnsavedSettingException | SettingPopulationException exc) {
            throw new BadRequestException(exc.getMessage());
        }
        return ResponseEntity.ok(null);
    }

    /**
     * Deletes a setting; any SettingDeletionException from ManagedSettings is mapped to a 400
     * response carrying its message.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "Deleted."),
            @ApiResponse(code = 400, message = "Bad request."),
            @ApiResponse(code = 404, message = "Settings identifier not found."),
    })
    @ApiOperation(value = "Deletes an existing setting in case it is not assigned to any device")
    @RequestMapping(value = "settings/{settingId}", method = RequestMethod.DELETE)
    public ResponseEntity<Void> deleteSetting(
            @ShardAwareId @PathVariable @ApiParam(value = "Id of an existing setting", required = true) ByteString settingId) {
        LOGGER.info("An existing setting {} is being deleted.", converter.shardAwareId(settingId));
        try {
            settings.delete(settingId);
            return ResponseEntity.ok(null);
        } catch (SettingDeletionException exc) {
            throw new BadRequestException(exc.getMessage());
        }
    }

    /**
     * Shared by both create endpoints. It resolves origin, brand and owning company from the
     * account id, filters protected items, then builds and populates a new setting under the
     * client-supplied name.
     */
    private SettingResource createSetting(ByteString accountId, SettingResource resource, Boolean masterOverride) {
        CompanyOrigin cloudOrigin = accountService.getCompanyOriginByAccountId(accountId).getCompanyOrigin();
        Brand brand = accountService.getBrandByAccountId(accountId);
        ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);

        // Filtering happens before the builder runs, so a protected item is never written on
        // create unless the toggle or masterOverride allows it.
        Collection<PolicyValue> newSettings = convertAndFilterChangesInProtectedPolicySettings(cloudOrigin, brand, resource.getItems(), masterOverride);
        try {
            ManagedSetting newSetting = settings.createSetting()
                    .forCompany(companyId)
                    .useCustomNaming(resource.getName())
                    .withSettings(newSettings)
                    .populate();

            // The returned resource is converted from the newly populated setting, so it reflects
            // what was stored and not the raw request.
            return converter.convert(newSetting);
        } catch (UnsavedSettingException | SettingPopulationException exc) {
            throw new BadRequestException(exc.getMessage());
        }
    }

    /**
     * Converts the submitted items and decides whether protected paths may be changed. Either
     * condition below keeps every item; otherwise only protected entries are removed. For example,
     * three items of which one has a protected compact path leave two values.
     */
    private Collection<PolicyValue> convertAndFilterChangesInProtectedPolicySettings(CompanyOrigin companyOrigin, Brand brand,
                                         Collection<PolicyItemResource> policyItemResources,
                                         Boolean masterOverride) {

        // parse PolicyItemResource collection to PolicyValue collection
        Collection<PolicyValue> resources = converter.convertSettingResources(companyOrigin, brand, policyItemResources);

        // When this feature toggle is active, the masterOverride parameter makes no difference.
        if (BusinessConsoleFeature.FULL_OVERRIDE_CONTROL_OF_PROTECTED_ITEMS_IN_POLICY_SETTINGS.isActive())
            return resources;

        // A null masterOverride is treated as false, so leaving out the query parameter applies
        // the filter.
        if (masterOverride != null && masterOverride)
            return resources;

        return resources.stream()
                .filter(isPolicySettingNotFromProtectedItems())
                .collect(Collectors.toList());
    }

    /**
     * Keeps a value only when its compact path is not in the protected list; the match is an exact
     * string comparison.
     */
    private static Predicate<PolicyValue> isPolicySettingNotFromProtectedItems() {
        return (policyValue) -> !policySettingsProtectedItems.contains(policyValue.path().toCompactForm());
    }

}
