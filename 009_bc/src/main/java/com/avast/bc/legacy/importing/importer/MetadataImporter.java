/*
 * Turns a GroupScope tree into groups, stations and policies for one company. importScope may
 * first wrap the root under a fresh default scope, then visits scopes parent-first. Per scope it
 * resolves the group, imports each engine as a station, imports settings as a policy, and finally
 * links the group to its parent and to that policy. The group must be resolved first, because the
 * station, policy and linking steps all read groupId.
 */
package com.avast.bc.legacy.importing.importer;

import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.ImportedSetting;
import com.avast.bc.group.model.Group;
import com.avast.bc.legacy.importing.ImportContext;
import com.avast.bc.legacy.importing.importer.group.GroupImporter;
import com.avast.bc.legacy.importing.importer.policy.AvSettingsImport;
import com.avast.bc.legacy.importing.importer.policy.AvSettingsImporter;
import com.avast.bc.legacy.importing.importer.policy.PolicyImporter;
import com.avast.bc.legacy.importing.importer.policy.PolicyNamingStrategy;
import com.avast.bc.legacy.importing.importer.station.StationImporter;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MetadataImporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(MetadataImporter.class);

    private final GroupImporter groupImporter;
    private final StationImporter stationImporter;
    private final PolicyImporter policyImporter;
    private final ImportContext context;
    private final DevicePolicyService devicePolicyService;
    private final PolicyNamingStrategy policyNamingStrategy;

    public MetadataImporter(
        GroupImporter groupImporter,
        StationImporter stationImporter,
        PolicyImporter policyImporter,
        ImportContext context,
        DevicePolicyService devicePolicyService,
        PolicyNamingStrategy policyNamingStrategy) {

        this.groupImporter = groupImporter;
        this.stationImporter = stationImporter;
        this.policyImporter = policyImporter;
        this.context = context;
        this.devicePolicyService = devicePolicyService;
        this.policyNamingStrategy = policyNamingStrategy;
    }

    void importScope(ByteString companyId, GroupScope rootScope) {
        LOGGER.debug("A group scope is about to be imported: {}", rootScope);

        GroupScope scopeToProcess = rootScope;
        // Without overriding default settings, the metadata root is placed under a new
        // default-group scope, so the company default group stays on top and the metadata root is
        // imported as an ordinary child group; when overriding, the metadata root itself maps onto
        // the default group.
        if (!context.overrideDefaultSetting()) {
            EngineGroup entity = EngineGroup.defaultGroup();
            GroupScope defaultScope = GroupScope.forGroup(entity);
            defaultScope.addChildScope(rootScope);
            rootScope.setParentScope(defaultScope);
            scopeToProcess = defaultScope;
        }

        // Each step needs the one before it: stations and policy use the group set by importGroup,
        // and the policy result feeds updateGroup.
        scopeToProcess.apply(scope -> {
            importGroup(companyId, scope);
            importEngines(companyId, scope);
            ManagedSetting setting = importSettings(companyId, scope);
            updateGroup(companyId, scope, scope.parent(), setting);
        });

        LOGGER.debug("A group scope has just been successfully imported: {}", rootScope);
    }

    private void importGroup(ByteString companyId, GroupScope scope) {
        GroupScope parentScope = scope.parent();
        // A scope without a parent is always mapped onto the company default group; a warning is
        // logged when its engine group is not marked default.
        if (parentScope == null) {
            if (!scope.engineGroup().isDefault()) {
                LOGGER.warn("Import metadata contains a root group that is not designated as root. "
                    + "Is this even possible? For more info ask \"Quill\". "
                    + "CompanyId: " + companyId.toStringUtf8());
            }
            scope.setGroup(groupImporter.defaultGroup(companyId));
            return;
        }
        // The parent's groupId is already set here because apply visits parents before children.
        Group group = groupImporter.group(companyId, scope.engineGroup(), parentScope.groupId());
        scope.setGroup(group);
    }

    private void importEngines(ByteString companyId, GroupScope scope) {
        scope.engines().forEach(engine -> this.stationImporter.importStation(companyId, scope.groupId(), engine));
    }

    private ManagedSetting importSettings(ByteString companyId, GroupScope scope) {
        // With no settings, nothing is imported and null is returned, so updateGroup attaches no
        // policy, even when a firewall is present.
        if (!scope.hasAnySetting()) {
            return null;
        }

        Group group = scope.group();
        if (group == null) {
            throw new IllegalStateException("Group for import was not found: " + scope.groupId() + " companyId: " + companyId);
        }

        String policyName;
        // The default group reuses the company's default policy name; any other group gets a name
        // from the naming strategy.
        if (group.isDefault()) {
            policyName = devicePolicyService.getDefaultPolicyName(companyId);
        } else {
            policyName = policyNamingStrategy.name(group);
        }

        AvSettingsImport avSettingsImport = new AvSettingsImport(companyId, policyName, scope.settings(), scope.firewall());
        // A single AV settings importer is passed, and the returned list is searched for the AV
        // entry below.
        List<ImportedSetting> importedSettings = devicePolicyService.importPolicy(
            companyId, policyName, Collections.singletonList(new AvSettingsImporter(this.policyImporter, avSettingsImport)));

        return getImportedAvSetting(importedSettings);
    }

    private ManagedSetting getImportedAvSetting(List<ImportedSetting> importedSettings) {
        // Takes the first AV entry; if none exists, BusinessConsoleException is thrown, and the
        // cast expects the settings to be a ManagedSetting.
        final ImportedSetting importedAvSettings = importedSettings.stream()
            .filter(s -> s.getService() == EndpointService.AV)
            .findFirst()
            .orElseThrow(() -> new BusinessConsoleException("Imported AV setting not found"));

        return (ManagedSetting) importedAvSettings.getSettings();
    }

    private void updateGroup(ByteString companyId, GroupScope scope, GroupScope parentScope, ManagedSetting setting) {
        final ByteString parentGroupId;

        // A default group gets a null parent; otherwise the parent scope's group is used, or the
        // company default group when there is no parent scope.
        if (groupImporter.isGroupDefault(companyId, scope.group().getId())) {
            parentGroupId = null;
        } else if (parentScope != null) {
            parentGroupId = parentScope.groupId();
        } else {
            parentGroupId = groupImporter.defaultGroup(companyId).getId();
        }

        // The parent link is written for every scope, including the null parent of the default
        // group.
        groupImporter.updateGroupWithParent(scope.groupId(), parentGroupId);
        // Only scopes that imported settings are bound to a policy.
        if (setting != null) {
            groupImporter.updateGroupWithPolicy(scope.groupId(), setting.id());
        }
    }

    GroupImporter groupImporter() {
        return this.groupImporter;
    }
}
