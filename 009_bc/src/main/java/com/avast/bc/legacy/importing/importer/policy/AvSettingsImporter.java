/*
 * Adapts one AvSettingsImport to the SettingsImporter contract. It runs the policy importer, turns
 * the returned managed setting's id into a shard-aware string id, and reports the result under
 * EndpointService.AV along with whether an existing setting was reused.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.device.policy.ImportedSetting;
import com.avast.bc.device.policy.SettingsImporter;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

public class AvSettingsImporter implements SettingsImporter<ManagedSetting> {
    private final PolicyImporter policyImporter;
    private final AvSettingsImport avSettingsImport;

    public AvSettingsImporter(final PolicyImporter policyImporter, final AvSettingsImport avSettingsImport) {
        this.policyImporter = policyImporter;
        this.avSettingsImport = avSettingsImport;
    }

    @Override
    public ImportedSetting<ManagedSetting> importSettings() {
        final PolicyImportResult result = policyImporter.importSetting(
                avSettingsImport.getCompanyId(),
                avSettingsImport.getSettingName(),
                avSettingsImport.getSettings(),
                avSettingsImport.getFirewall());

        // The id comes from the returned setting, which may be one imported earlier rather than a
        // new one.
        final ShardAwareId settingId = getSettingShardAwareId(result.getManagedSetting());

        // The last argument is true when the policy importer reused a setting instead of creating
        // one.
        return new ImportedSetting<>(
                settingId.asString(),
                result.getManagedSetting(),
                EndpointService.AV,
                result.alreadyExisted());

    }

    private ShardAwareId getSettingShardAwareId(final ManagedSetting managedSetting) {
        final ByteString id = managedSetting.id();
        // Requires a shard execution context to be active on the calling thread's environment.
        final ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        // Pairs the raw setting id with the current shard context, so the string form identifies
        // the shard as well as the setting.
        return ShardAwareId.create(id, executionContext.getShardContext());
    }

    @Override
    public EndpointService getService() {
        // Must match the service used in importSettings.
        return EndpointService.AV;
    }
}
