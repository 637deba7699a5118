package com.avast.bc.policy.settings;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.settings.model.PasswordProtectionSetting;
import com.avast.bc.policy.settings.model.ShieldSettings;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.station.model.Station;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

/**
 * Returns settings for {@link ManagedSetting} with path and company or from in code default policies.
 */
public interface SettingQuery {
    /**
     * Returns managed setting on given id
     *
     * @param managedSettingId id of setting
     * @return some setting if exists
     */
    Optional<ManagedSetting> managedSetting(ByteString managedSettingId);

    /**
     * Returns all managed settings for company
     *
     * @param companyId company id
     * @return all settings for company
     */
    Collection<ManagedSetting> allManagedSettings(ByteString companyId);

    /**
     * Returns requested setting for given {@link ManagedSetting}. Setting is identified by path.
     *
     * @param managedSetting settings instance
     * @param path path to setting
     * @return setting
     */
    Collection<PolicyValue> settings(ManagedSetting managedSetting, String path);

    /**
     * Returns requested settings based on its company and path.
     *
     * @param companyId company id
     * @param path path to setting
     * @return setting
     */
    Collection<PolicyValue> settings(ByteString companyId, String path);

    /**
     * Returns requested setting based on its company, platform, and path.
     *
     * @param companyId company id
     * @param platform targeting platform
     * @param path path to setting
     * @return setting
     */
    Collection<PolicyValue> settings(ByteString companyId, StationPlatform platform, String path);

    /**
     * Returns settings on given paths.
     *
     * @param companyId associated company
     * @param paths path to setting
     * @return setting
     */
    Collection<PolicyValue> settings(ByteString companyId, String... paths);

    /**
     * Returns settings on given paths.
     *
     * @param companyId associated company
     * @param platform targeted platform
     * @param paths path to setting
     * @return setting
     */
    Collection<PolicyValue> settings(ByteString companyId, StationPlatform platform, String... paths);

    /**
     * Returns requested default setting based on its brand and path.
     *
     * @param brand brand related to supplied company
     * @param origin of company
     * @param path path to setting
     * @return setting
     */
    Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, String path);

    /**
     * Returns requested default setting based on its brand, platform and path.
     *
     * @param brand brand related to supplied company
     * @param origin of company
     * @param platform platform to which setting applies to
     * @param path path to setting
     * @return setting
     */
    Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, StationPlatform platform, String path);

    /**
     * Returns requested default settings based on its brand and paths.
     *
     * @param brand brand related to supplied company
     * @param origin of company
     * @param paths path to setting
     * @return setting
     */
    Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, String... paths);

    /**
     * Returns requested default settings based on its brand, platform and paths.
     *
     * @param brand brand related to supplied company
     * @param origin of company
     * @param platform platform to which setting applies to
     * @param paths path to setting
     * @return setting
     */
    Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, StationPlatform platform, String... paths);

    /**
     * Returns all settings for company.
     *
     * @param companyId company to be queried
     * @return all settings
     */
    Collection<PolicyValue> allSettings(ByteString companyId);

    /**
     * Returns all settings for managed setting
     *
     * @param managedSetting to be queried
     * @return all settings
     */
    Collection<PolicyValue> allSettings(ManagedSetting managedSetting);

    /**
     * Returns all default values based on origin and brand
     *
     * @param origin of company
     * @param brand to be queried
     * @return all default settings for origin/brand
     */
    Collection<PolicyValue> allDefaults(CompanyOrigin origin, Brand brand);

    /**
     * Returns installability status of all installable features
     *
     * @param companyId id of company
     * @param stationPlatform platform of station
     * @return installability status of features
     */
    Collection<FeatureInstalability> featuresInstallability(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns true if file system shield is enabled
     *
     * @param companyId id of company station belongs to
     * @param stationPlatform platform of the station
     * @return true if file system shield is enabled
     */
    boolean isEnabledFileSystemShield(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns true if file system shield is enabled based on station's company and platform
     *
     * @param station station to be checked
     * @return true if file system shield is enabled
     */
    boolean isEnabledFileSystemShield(Station station);

    /**
     * Returns true if mail shield is enabled
     *
     * @param companyId id of company station belongs to
     * @param stationPlatform platform of the station
     * @return true if mail shield is enabled
     */
    boolean isEnabledMailShield(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns true if mail shield is enabled based on station's company and platform
     *
     * @param station station to be checked
     * @return true if mail shield is enabled
     */
    boolean isEnabledMailShield(Station station);

    /**
     * Returns true if web shield is enabled
     *
     * @param companyId id of company station belongs to
     * @param stationPlatform platform of the station
     * @return true if web shield is enabled
     */
    boolean isEnabledWebShield(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns true if web shield is enabled based on station's company and platform
     *
     * @param station which settings should be queried on
     * @return whether the Web Shield is enabled on the station
     */
    boolean isEnabledWebShield(Station station);

    /**
     * Checks whether push notification are enabled
     *
     * @param companyId id of the company
     * @param stationPlatform platform of the station
     * @return true if push notifications are enabled in given company
     */
    boolean isPushNotificationEnabled(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Checks whether push notification are enabled
     *
     * @param station to check
     * @return true if push notifications are enabled in given company
     */
    boolean isPushNotificationEnabled(Station station);

    /**
     * Returns true if VPS auto update is enabled on platform
     *
     * @param companyId id of company to which platform depends on
     * @param stationPlatform target platform
     * @return true if VPS auto update is enabled
     */
    boolean isEnabledVPSAutoUpdate(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns true if VPS auto update is enabled on platform
     *
     * @param station to be examined
     * @return true if VPS auto update is enabled
     */
    boolean isEnabledVPSAutoUpdate(Station station);

    /**
     * Returns true if program auto update is enabled on platform
     *
     * @param companyId id of company to which platform depends on
     * @param stationPlatform target platform
     * @return true if program auto update is enabled
     */
    boolean isEnabledProgramAutoUpdate(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns true if program auto update is enabled on platform
     *
     * @param station to query platform
     * @return true if program auto update is enabled
     */
    boolean isEnabledProgramAutoUpdate(Station station);

    /**
     * Queries all shield settings.
     *
     * @param companyId id of company
     * @param stationId station which settings are returned
     * @return all shield related settings for given station with its related companyId
     */
    Collection<ShieldSettings> queryShieldsSettings(ByteString companyId, Station stationId);

    /**
     * Checks whether file system shield is installable and enabled for given company and station
     *
     * @param companyId id of company
     * @param stationId station which settings are checked
     * @return true if for given company and station file system shield is installable and enabled
     */
    boolean isInstallableAndEnabledFileSystemShield(ByteString companyId, Station stationId);

    /**
     * Checks whether mail shield is installable and enabled for given company and station
     *
     * @param companyId id of company
     * @param stationId station which settings are checked
     * @return true if for given company and station mail shield is installable and enabled
     */
    boolean isInstallableAndEnabledMailShield(ByteString companyId, Station stationId);

    /**
     * Checks whether web shield is installable and enabled for given company and station
     *
     * @param companyId id of company
     * @param stationId station which settings are checked
     * @return true if for given company and station web shield is installable and enabled
     */
    boolean isInstallableAndEnabledWebShield(ByteString companyId, Station stationId);

    /**
     * Returns proxy settings for target platform and company
     *
     * @param companyId id of company to which platform depends on
     * @param stationPlatform target platform
     * @return proxy settings or empty if not set
     */
    Optional<ProxyConfiguration> getProxySettings(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Return true if the VPS autoupdate is configured for the platform
     *
     * @param companyId company's id
     * @param stationPlatform device's platform
     * @return true if configured
     */
    boolean isVpsAutoUpdateConfigured(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Return true if the program autoupdate is configured for the platform
     *
     * @param companyId company's id
     * @param stationPlatform device's platform
     * @return true if configured
     */
    boolean isProgramAutoUpdateConfigured(ByteString companyId, StationPlatform stationPlatform);

    /**
     * Returns the password protection settings set by the policy
     *
     * @param companyId company's id
     * @param stationPlatform device's platform
     * @return password protection settings
     */
    PasswordProtectionSetting getPasswordProtectionSettings(ByteString companyId, StationPlatform stationPlatform);
}
