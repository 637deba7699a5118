package com.avast.bc.avm;

import com.avast.bc.avm.model.AvAutoUpdateSetting;
import com.avast.bc.avm.model.AvComponents;
import com.avast.bc.avm.model.AvInfectedItem;
import com.avast.bc.avm.model.AvInstallationFile;
import com.avast.bc.avm.model.AvObsoleteStatus;
import com.avast.bc.avm.model.AvPostInstallationSetting;
import com.avast.bc.avm.model.AvShieldStatuses;
import com.avast.bc.avm.model.AvStatus;
import com.avast.bc.avm.model.AvVirusChestConstrainedResult;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.event.DeviceServiceEditionChangedEvent;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.policy.settings.model.PasswordProtectionSetting;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Methods find their data in different ways. Post-installation settings, the full package and
 * uninstall take a ShardAwareId. Per-device queries take a company id string plus a device id. The
 * public package methods take neither, and the deprecated lookups go by device policy id and
 * platform alone.
 */
public interface AvManagement extends DeviceServiceGateway {

    /**
     * Find (via token) the setting in the post-installation settings.
     * @param token identifier of the setting
     */
    Optional<AvPostInstallationSetting> getPostInstallationSettingByToken(ShardAwareId shardAwareId, String token);

    /**
     * Add new post-installation setting.
     * @param avPostInstallationSetting to add
     */
    void addPostInstallationSetting(ShardAwareId shardAwareId, AvPostInstallationSetting avPostInstallationSetting);

    /**
     * Get full agent installation binary.
     */
    AvInstallationFile getInstallationPackageFile(ShardAwareId shardAwareId, ConfiguredAvInstallationRequest installationConfiguration);

    /**
     * Get agent only installation binary.
     */
    AvInstallationFile getPublicInstallationPackageFile(ConfiguredAvInstallationRequest installationConfiguration);

    /**
     * Get static file representing static agent only installation binary.
     */
    AvInstallationFile getPublicStaticInstallationPackageFile(ConfiguredAvInstallationRequest installationConfiguration);

    /**
     * Update settings ID in post-installation setting.
     * @param tokens identifiers of the post-installation setting
     * @param settingId new settings id
     */
    void updateSettingIdInPostInstallationSetting(ShardAwareId shardAwareId, List<String> tokens, ByteString settingId);

    /**
     * Sends agent analysis task (=uninstall task) to device.
     */
    void uninstallAv(ShardAwareId shardAwareId, ByteString deviceId);

    /**
     * Return available information about the components on the given device.
     */
    AvComponents getAvComponents(String companyId, ByteString deviceId);

    /**
     * Sets whether the given device overrides the policy components.
     */
    void updateOverridePolicyComponents(String companyId, ByteString deviceId, boolean overridePolicy);

    /**
     * Sets if a component is enabled or disabled
     */
    void updateDeviceFeatures(String companyId, ByteString deviceId, List<BCLicenseFeature> featuresToEnable, List<BCLicenseFeature> featuresToDisable);

    /**
     * Returns constrained result, involving paging for virus chest.
     */
    AvVirusChestConstrainedResult getVirusChest(String companyId, ByteString deviceId, String fileName, List<String> sort, Integer limit, Integer page);

    /**
     * Solves virus chest items from the list.
     * @param toDelete Items to delete.
     * @param toRestore Items to restore.
     */
    void solveVirusChest(String companyId, ByteString deviceId, List<ByteString> toDelete, List<ByteString> toRestore);

    /**
     * Returns constrained result, involving paging for log.
     */
    ConstrainedQueryResult<AvInfectedItem> getDeviceLog(String companyId, ByteString deviceId, List<String> sort, Integer limit, Integer page);

    /**
     * Retrieve list of enabled features for a specific device policy. It is no problem if the devicePolicyId does not exist.
     * @return Enabled BCLicenseFeatures
     */
    @Deprecated
    Set<BCLicenseFeature> getFeaturesEnabledToInstall(ByteString devicePolicyId, DevicePlatform platform);

    /**
     * Found by device policy id and platform alone, with no company or shard id.
     */
    @Deprecated
    Optional<ProxyConfiguration> getProxySettings(ByteString devicePolicyId, DevicePlatform platform);

    /**
     * Found by device policy id and platform alone, with no company or shard id.
     */
    @Deprecated
    PasswordProtectionSetting getPasswordProtectionSettings(ByteString devicePolicyId, DevicePlatform platform);

    /**
     * Returns device security shield statuses.
     */
    AvShieldStatuses getShieldStatuses(String companyId, ByteString deviceId);

    /**
     * Retrieves an AV status which can include shields, cloud or antivirus scan status.
     * @return AvStatus
     */
    AvStatus getAvStatus(String companyId, ByteString deviceId);

    /**
     * Retrieves information about the VPS state of the whole company.
     * @return AvObsoleteStatus
     */
    AvObsoleteStatus getAvObsoleteStatus(String companyId);

    /**
     * Retrieves information about the autoUpdate.premiumServiceMode setting enablement.
     *
     * @return AvAutoUpdateSetting
     */
    AvAutoUpdateSetting getAvAutoUpdateSetting(String companyId, ByteString deviceId);

    /**
     * Handling of feature activation and the decoupling of edition.
     * There are two cases:
     * 1) First time user activates or in edition reactivates those edition features (e.g. Premium from Free).
     * 2) Edition that causes edition recoupling of certain features (e.g. switch between KE and KEA).
     */
    void handleEditionChange(DeviceServiceEditionChangedEvent event);

    /**
     * Unlike the other deprecated methods, this one goes by company and device id rather than by
     * platform.
     */
    @Deprecated
    void solveMirrorExclusion(String companyId, ByteString deviceId, MirrorExclusion mirrorExclusion);

    @Deprecated
    MirrorExclusion getMirrorExclusion(String companyId, ByteString deviceId);
}
