/*
 * Answers read queries about managed settings (policies): it finds policies, reads setting values
 * or brand defaults by path mask, and derives facts such as shield state, auto-update mode, proxy
 * configuration and password protection. Mask queries go through SettingsMetadata to build one
 * PolicyQuery per matching mapping. The read or policy service returns items, and
 * SettingConversion turns them into PolicyValue objects. Single-value checks go through
 * SettingValueQuery by CommonSettingPaths entry and platform. List-type settings count as "auto"
 * only when the stored option OID equals the OID that metadata maps for the auto option on that
 * platform. Shield checks can also consult device component overrides when a feature toggle is
 * active.
 */
package com.avast.bc.policy.settings.impl.query;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.settings.ManagedSettingFactory;
import com.avast.bc.policy.settings.SettingQuery;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.impl.read.PolicyReadAntivirusOnlyService;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.impl.converter.SettingConversion;
import com.avast.bc.policy.settings.metadata.SettingMetadataPredicates;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.settings.model.PasswordProtectionSetting;
import com.avast.bc.policy.settings.model.ShieldSettings;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.product.StationComponentOverrideResolver;
import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.installation.model.ProxyType;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Injectable implementation whose instance state is only the final collaborators set in the
 * constructor, so one instance can serve every call; the single static is the immutable
 * path-to-feature map.
 */
@Named
public class SettingQueryImpl
    implements SettingQuery
{
    private final PolicyReadAntivirusOnlyService policyReadService;
    private final SettingsMetadata metadata;
    private final PolicyService policyService;
    private final SettingConversion conversion;
    private final StationComponentOverrideResolver stationComponentOverrideResolver;
    private final ShieldSettingQuery shieldSettingQuery;
    private final SettingValueQuery settingValueQuery;
    private final ManagedSettingFactory managedSettingFactory;

    /**
     * Mask handed to settings(...) by featuresInstallability; settingPathMatching resolves the
     * trailing wildcard, so it selects every installability path rather than one feature.
     */
    private static final String MASK_FEATURE_INSTALLABILITY_ALL = "avast.feature.installability.*";

    /**
     * Lookup used only by toFeatureInstalability: any installability value whose path has no entry
     * here aborts the whole featuresInstallability call with a RuntimeException, so a new
     * installability path needs an entry. Guava's ImmutableMap builder rejects duplicate keys when
     * build() runs at class initialisation, so each path maps to exactly one license feature.
     */
    private static final Map<PolicyValuePath, BCLicenseFeature> mappingValuePathToLicenseFeature =
        ImmutableMap.<PolicyValuePath, BCLicenseFeature> builder()
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_FILE_SHIELD.getPath(), BCLicenseFeature.ALC_SHL_FIL)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_MAIL_SHIELD.getPath(), BCLicenseFeature.ALC_SHL_MAI)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_WEB_SHIELD.getPath(), BCLicenseFeature.ALC_SHL_WEB)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_ANTISPAM.getPath(), BCLicenseFeature.ALC_SHL_SPM)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_FIREWALL.getPath(), BCLicenseFeature.ALC_CMP_FW)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SANDBOX.getPath(), BCLicenseFeature.ALC_CMP_SNX)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SAFE_ZONE_BROWSER.getPath(), BCLicenseFeature.ALC_CMP_SFZONE)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SHREDDER.getPath(), BCLicenseFeature.ALC_CMP_SHREDDER)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SOFTWARE_UPDATER.getPath(), BCLicenseFeature.ALC_CMP_SWHEALTH)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_BROWSER_CLEANUP.getPath(), BCLicenseFeature.ALC_CMP_BPC)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_BEHAVIOUR_SHIELD.getPath(), BCLicenseFeature.ALC_SHL_IDP)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_RESCUE_DISK.getPath(), BCLicenseFeature.ALC_CMP_RESCUEDISK)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_WEBREP.getPath(), BCLicenseFeature.ALC_CMP_WEBREP)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_WIFI_INSPECTOR.getPath(), BCLicenseFeature.ALC_CMP_HDS)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SEC_DNS.getPath(), BCLicenseFeature.ALC_CMP_SECDNS)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_PASSWORDS.getPath(), BCLicenseFeature.ALC_CMP_PWDMAN)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SECURELINE.getPath(), BCLicenseFeature.ALC_CMP_SECURELINE)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_EXCHANGE.getPath(), BCLicenseFeature.ALC_SHL_EXCH)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_SHAREPOINT.getPath(), BCLicenseFeature.ALC_SHL_SHP)
            .put(CommonSettingPaths.FEATURE_INSTALLABILITY_WEBCAM_SHIELD.getPath(), BCLicenseFeature.ALC_CMP_WEBCAM)
            .build();

    /**
     * Only stores the injected collaborators; nothing is read or validated here, so no call order
     * is required before the query methods are used.
     */
    @Inject
    public SettingQueryImpl(PolicyService policyService,
                            PolicyReadAntivirusOnlyService policyReadService,
                            SettingsMetadata metadata,
                            SettingConversion conversion,
                            StationComponentOverrideResolver stationComponentOverrideResolver,
                            ManagedSettingFactory managedSettingFactory,
                            ShieldSettingQuery shieldSettingQuery,
                            SettingValueQuery settingValueQuery)
    {
        this.policyService = policyService;
        this.policyReadService = policyReadService;
        this.metadata = metadata;
        this.conversion = conversion;
        this.stationComponentOverrideResolver = stationComponentOverrideResolver;
        this.shieldSettingQuery = shieldSettingQuery;
        this.settingValueQuery = settingValueQuery;
        this.managedSettingFactory = managedSettingFactory;
    }

    @Override
    public Optional<ManagedSetting> managedSetting(ByteString managedSettingId)
    {
        // Rejects a null or empty id before any service call.
        ArgumentAssertion.mustNotBeNullOrEmpty(managedSettingId, "Managed setting id");

        // A null result means no policy exists for this id, which is reported as an empty Optional
        // rather than an exception.
        var policy = this.policyService.get(managedSettingId);
        if (policy == null)
        {
            return Optional.empty();
        }
        // The factory receives the id read back from the loaded policy, not the caller's argument.
        return Optional.of(this.managedSettingFactory.newSetting(policy.getId()));
    }

    @Override
    public Collection<ManagedSetting> allManagedSettings(ByteString companyId)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        // Company id is validated here; which settings belong to the company is left to the
        // factory.
        return this.managedSettingFactory.newSettings(companyId);
    }

    @Override
    public Collection<PolicyValue> settings(ManagedSetting setting, String mask)
    {
        ArgumentAssertion.mustNotBeNull(setting, "Managed setting");
        ArgumentAssertion.mustNotBeNullOrEmpty(mask, "PolicyValue mask");

        // Only the setting's id is used; the id overload validates it again and builds the
        // queries.
        return settings(setting.id(), mask);
    }

    @Override
    public Collection<PolicyValue> settings(ByteString managedSettingId, String mask)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(managedSettingId, "Managed setting id");
        ArgumentAssertion.mustNotBeNullOrEmpty(mask, "PolicyValue mask");

        // Combines two predicates, so only standard mappings whose setting path matches the mask
        // are kept; with mask "*" (as allSettings passes) every standard mapping is selected.
        var mappings = metadata.get(SettingMetadataPredicates.standardMappings()
            .and(SettingMetadataPredicates.settingPathMatching(mask)));

        // Each mapping yields one query carrying its OID, feature and platform, so a mask matching
        // settings on several platforms returns values for all of them.
        var queries = mappings.stream()
            .map(m -> PolicyQuery.newInstance()
                .addOid(m.getOid())
                .withFeature(m.getFeature())
                .withPlatform(m.getPlatform())
                .build())
            .collect(Collectors.toList());

        // The first argument is an empty Optional; items come from the stored policy identified by
        // managedSettingId, and conversion turns them into PolicyValue objects.
        var items = policyReadService.getPolicyItemList(Optional.empty(), managedSettingId, queries);
        return conversion.convertPolicyItems(items);
    }

    @Override
    public Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, String mask)
    {
        ArgumentAssertion.mustNotBeNull(origin, "Company origin");
        ArgumentAssertion.mustNotBeNull(brand, "Company brand");
        ArgumentAssertion.mustNotBeNullOrEmpty(mask, "PolicyValue mask");

        // Uses the same mapping filter as settings(...), so a mask selects the same paths for
        // defaults as for stored values.
        var mappings = metadata.get(SettingMetadataPredicates.standardMappings()
            .and(SettingMetadataPredicates.settingPathMatching(mask)));

        // Built as an array because getPolicyDefaultList takes the queries in that form; defaults
        // are resolved by company origin and brand instead of by a stored policy.
        var queries = mappings
            .stream()
            .map(m -> PolicyQuery.newInstance()
                .addOid(m.getOid())
                .withFeature(m.getFeature())
                .withPlatform(m.getPlatform())
                .build())
            .toArray(PolicyQuery[]::new);

        var items = policyService.getPolicyDefaultList(origin, brand, queries);
        return conversion.convertPolicyItems(items);
    }

    @Override
    public Collection<PolicyValue> settings(ByteString managedSettingId, StationPlatform platform, String mask)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, StationPlatform platform, String mask)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<PolicyValue> settings(ByteString managedSettingId, String... mask)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, String... mask)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<PolicyValue> settings(ByteString managedSettingId, StationPlatform platform, String... mask)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, StationPlatform platform, String... mask)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<PolicyValue> allSettings(ManagedSetting setting)
    {
        // Unwraps the id and reuses the id overload, which validates it and applies the "*" mask.
        return allSettings(setting.id());
    }

    @Override
    public Collection<PolicyValue> allSettings(ByteString managedSettingId)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(managedSettingId, "Managed setting id");

        // The "*" mask matches every standard mapping, giving the full stored setting set.
        return settings(managedSettingId, "*");
    }

    @Override
    public Collection<PolicyValue> allDefaults(CompanyOrigin origin, Brand brand)
    {
        ArgumentAssertion.mustNotBeNull(origin, "Company origin");
        ArgumentAssertion.mustNotBeNull(brand, "Company brand");

        // The "*" mask returns defaults for every standard mapping of this origin and brand.
        return defaults(origin, brand, "*");
    }

    @Override
    public Collection<FeatureInstalability> featuresInstallability(ByteString managedSettingId, StationPlatform platform)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(managedSettingId, "Managed setting id");

        // Reads installability values for every platform, then keeps only those whose platform
        // equals the argument; values with no platform are dropped, and a null platform makes
        // equals fail for all, giving an empty list.
        var featureAvailability = settings(managedSettingId, MASK_FEATURE_INSTALLABILITY_ALL);
        return featureAvailability.stream()
            .filter(f -> f.hasPlatform() && f.platform().equals(platform))
            .map(this::toFeatureInstalability)
            .collect(Collectors.toList());
    }

    /**
     * Three checks, each throwing RuntimeException: the value must be a SimplePolicyValue, its
     * value type must be exactly Boolean.class, and its path must be a key of the path-to-feature
     * map. One failing value aborts the whole featuresInstallability result.
     */
    private FeatureInstalability toFeatureInstalability(PolicyValue value)
    {
        if (!(value instanceof SimplePolicyValue))
        {
            throw new RuntimeException("Invalid policy value. Only simple policy value is allowed.");
        }

        var simplePolicyValue = (SimplePolicyValue) value;
        // Compares class identity, so only a value type that is exactly Boolean passes.
        if (simplePolicyValue.valueType() != Boolean.class)
        {
            throw new RuntimeException("Invalid type of simple policy value. Only boolean is allowed.");
        }

        var booleanValue = (Boolean) simplePolicyValue.value();
        // Example: a true value at the file shield installability path becomes
        // FeatureInstalability(ALC_SHL_FIL, true).
        var feature = SettingQueryImpl.mappingValuePathToLicenseFeature.get(simplePolicyValue.path());
        if (feature == null)
        {
            throw new RuntimeException("Invalid mapping of policy value path to feature.");
        }

        return new FeatureInstalability(feature, booleanValue);
    }

    @Override
    public boolean isEnabledFileSystemShield(ByteString settingId, StationPlatform platform)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");
        // The platform must pass the station platform check before it is used to pick the
        // platform-specific setting.
        StationPlatform.checkStationPlatform(platform);

        // Reads the plain "enabled" flag only; installability and component overrides are not
        // considered here, unlike isInstallableAndEnabledFileSystemShield.
        return settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.ENABLED_FILE_SYSTEM_SHIELD, platform);
    }

    @Override
    public boolean isEnabledFileSystemShield(Station station)
    {
        // Station overloads validate the station, then query its effective policy id with its own
        // platform, so the result follows whichever policy currently applies to the device.
        Station.checkStation(station);

        return isEnabledFileSystemShield(station.getEffectivePolicyId(), station.getPlatform());
    }

    @Override
    public boolean isEnabledMailShield(ByteString settingId, StationPlatform platform)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "PolicyId");
        StationPlatform.checkStationPlatform(platform);

        // Same plain boolean read as the file shield check, using the mail shield path.
        return settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.ENABLED_MAIL_SHIELD, platform);
    }

    @Override
    public boolean isEnabledMailShield(Station station)
    {
        Station.checkStation(station);

        return isEnabledMailShield(station.getEffectivePolicyId(), station.getPlatform());
    }

    @Override
    public boolean isEnabledWebShield(ByteString settingId, StationPlatform platform)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");
        StationPlatform.checkStationPlatform(platform);

        // Same plain boolean read, using the web shield path.
        return settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.ENABLED_WEB_SHIELD, platform);
    }

    @Override
    public boolean isEnabledWebShield(Station station)
    {
        Station.checkStation(station);

        return isEnabledWebShield(station.getEffectivePolicyId(), station.getPlatform());
    }

    @Override
    public boolean isPushNotificationEnabled(Station station)
    {
        Station.checkStation(station);

        return isPushNotificationEnabled(station.getEffectivePolicyId(), station.getPlatform());
    }

    @Override
    public boolean isPushNotificationEnabled(ByteString settingId, StationPlatform platform)
    {
        // Push notifications are reported as enabled exactly when isEnabledVPSAutoUpdate is true,
        // so both answers always agree and share its argument checks.
        return isEnabledVPSAutoUpdate(settingId, platform);
    }

    @Override
    public boolean isEnabledVPSAutoUpdate(ByteString settingId, StationPlatform platform)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");
        StationPlatform.checkStationPlatform(platform);

        // First of two required conditions: streaming updates must be switched on.
        var streamingUpdatesEnabled = settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.GENERAL_ENABLE_STREAMING_UPDATES, platform);

        // The VPS update setting is a list whose stored value is the selected option's OID;
        // metadata maps the "auto" option path to the OID it has on this platform, so the
        // comparison works per platform.
        var vpsUpdateOid = settingValueQuery.queryListValue(settingId, CommonSettingPaths.GENERAL_VPS_UPDATE, platform);
        var vpsUpdateAuto = metadata.map(CommonSettingPaths.GENERAL_VPS_UPDATE_AUTO.getPath(), platform);
        // Stays false when either OID is missing or the option differs, e.g. streaming on but VPS
        // update set to a manual option gives false.
        var vpsUpdateAutoEnabled = false;
        // the VPS updates are considered enabled when they are set to auto
        if (vpsUpdateOid != null &&
            vpsUpdateAuto != null &&
            vpsUpdateAuto.getOid() != null &&
            vpsUpdateOid.equals(vpsUpdateAuto.getOid()))
        {
            vpsUpdateAutoEnabled = true;
        }

        // Both the streaming flag and the auto option are needed; either one alone returns false.
        return streamingUpdatesEnabled && vpsUpdateAutoEnabled;
    }

    @Override
    public boolean isEnabledVPSAutoUpdate(Station station)
    {
        Station.checkStation(station);

        return isEnabledVPSAutoUpdate(station.getEffectivePolicyId(), station.getPlatform());
    }

    @Override
    public boolean isEnabledProgramAutoUpdate(ByteString settingId, StationPlatform platform)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");
        StationPlatform.checkStationPlatform(platform);

        // Same OID comparison as the VPS check but with no streaming-updates condition.
        var programUpdateOid = settingValueQuery.queryListValue(settingId, CommonSettingPaths.GENERAL_PROGRAM_UPDATE, platform);
        var programUpdateAuto = metadata.map(CommonSettingPaths.GENERAL_PROGRAM_UPDATE_AUTO.getPath(), platform);
        var programsUpdateAutoEnabled = false;
        // the Program updates are considered enabled when they are set to auto
        if (programUpdateOid != null &&
            programUpdateAuto != null &&
            programUpdateAuto.getOid() != null &&
            programUpdateOid.equals(programUpdateAuto.getOid()))
        {
            programsUpdateAutoEnabled = true;
        }

        // False whenever the stored OID or the mapped auto OID is null.
        return programsUpdateAutoEnabled;
    }

    @Override
    public boolean isEnabledProgramAutoUpdate(Station station)
    {
        Station.checkStation(station);

        return isEnabledProgramAutoUpdate(station.getEffectivePolicyId(), station.getPlatform());
    }

    @Override
    public Collection<ShieldSettings> queryShieldsSettings(ByteString settingId, Station station)
    {
        // Pure delegation; shield details are built entirely by ShieldSettingQuery.
        return shieldSettingQuery.queryShieldsSettings(settingId, station);
    }

    /**
     * Decides whether one shield is both allowed and switched on for a station. With the override
     * toggle active, an overriding device needs the license feature among its overridden
     * components; otherwise a device that supports policy-managed components also needs the
     * installability setting true. With the toggle off, only Windows stations need installability.
     * Every path that does not return false early ends by reading the "enabled" setting.
     */
    private boolean isInstallableAndEnabledShield(ByteString settingId,
                                                  Station station,
                                                  CommonSettingPaths pathEnabledShield,
                                                  CommonSettingPaths pathInstallabilityShield,
                                                  BCLicenseFeature feature)
    {
        // Both arguments are checked before anything else; the platform is taken from the station,
        // not passed separately.
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");
        ArgumentAssertion.mustNotBeNull(station, "Station");

        var platform = station.getPlatform();
        StationPlatform.checkStationPlatform(platform);

        // The toggle is evaluated on each call, so switching it at runtime changes which branch
        // decides the result.
        if (BusinessConsoleFeature.MANAGED_POLICY_READS_ALSO_DEVICE_COMPONENT_OVERRIDES.isActive())
        {
            // When overriding is on for the device, the policy's installability setting is not
            // consulted at all.
            if (stationComponentOverrideResolver.hasEnabledComponentOverriding(station))
            {
                var overriddenFeatures = stationComponentOverrideResolver.getStationOverriddenComponents(station);
                // Compares each overridden component with the license feature passed by the
                // caller, e.g. ALC_SHL_FIL for the file shield.
                var overrideEnabled = overriddenFeatures.stream().anyMatch(f -> f.equals(feature));

                if (overrideEnabled)
                {
                    return settingValueQuery.queryBooleanValue(settingId, pathEnabledShield, platform);
                }

                // Component overriding is enabled but this component is not overridden
                return false;
            }

            // Component overriding is not active, take setting "enabled" from the policy
            if (stationComponentOverrideResolver.supportsManagingComponentsByPolicy(station))
            {
                // if a device supports managing components, take into account also "installability" setting
                if (!settingValueQuery.queryBooleanValue(settingId, pathInstallabilityShield, platform))
                {
                    return false;
                }
            }

            // Devices that support neither overriding nor policy-managed components fall straight
            // to the "enabled" flag.
            return settingValueQuery.queryBooleanValue(settingId, pathEnabledShield, platform);
        }

        // without checking the component override
        switch (platform)
        {
            // Windows workstation and server need installability true first; any other platform,
            // e.g. a Mac station with the shield enabled, returns true from the enabled flag
            // alone.
            case WIN_WKS:
            case WIN_SRV:
                // additional check for Windows (feature installability has to be true)
                if (!settingValueQuery.queryBooleanValue(settingId, pathInstallabilityShield, platform))
                {
                    return false;
                }
                break;

            default:
                break;
        }
        return settingValueQuery.queryBooleanValue(settingId, pathEnabledShield, platform);
    }

    @Override
    public boolean isInstallableAndEnabledFileSystemShield(ByteString settingId, Station station)
    {
        // Each public variant passes a matching enabled path, installability path and license
        // feature; mixing them would test one shield's flag against another's license.
        return isInstallableAndEnabledShield(settingId, station, CommonSettingPaths.ENABLED_FILE_SYSTEM_SHIELD, CommonSettingPaths.FEATURE_INSTALLABILITY_FILE_SHIELD, BCLicenseFeature.ALC_SHL_FIL);
    }

    @Override
    public boolean isInstallableAndEnabledMailShield(ByteString settingId, Station station)
    {
        return isInstallableAndEnabledShield(settingId, station, CommonSettingPaths.ENABLED_MAIL_SHIELD, CommonSettingPaths.FEATURE_INSTALLABILITY_MAIL_SHIELD, BCLicenseFeature.ALC_SHL_MAI);
    }

    @Override
    public boolean isInstallableAndEnabledWebShield(ByteString settingId, Station station)
    {
        return isInstallableAndEnabledShield(settingId, station, CommonSettingPaths.ENABLED_WEB_SHIELD, CommonSettingPaths.FEATURE_INSTALLABILITY_WEB_SHIELD, BCLicenseFeature.ALC_SHL_WEB);
    }

    @Override
    public Optional<ProxyConfiguration> getProxySettings(ByteString settingId, StationPlatform platform)
    {
        // Only the platform is checked; the list and option mappings read below are all specific
        // to it.
        StationPlatform.checkStationPlatform(platform);

        // The stored proxy type is an option OID and is compared with the OIDs metadata maps for
        // the direct, HTTP and SOCKS options on this platform.
        var typeOid = settingValueQuery.queryListValue(settingId, CommonSettingPaths.UPDATES_SETTINGS_PROXY_TYPE, platform);
        var typeDirect = metadata.map(CommonSettingPaths.UPDATES_SETTINGS_PROXY_TYPE_DIRECT.getPath(), platform);
        var authHttp = metadata.map(CommonSettingPaths.UPDATES_SETTINGS_PROXY_TYPE_HTTP.getPath(), platform);
        var authSocks = metadata.map(CommonSettingPaths.UPDATES_SETTINGS_PROXY_TYPE_SOCKS.getPath(), platform);

        // Null stands for both the direct option and any type OID that is missing, empty or
        // matches none of the three options.
        ProxyType proxyType = null;
        if (typeOid != null && !typeOid.isEmpty())
        {
            // Direct keeps null deliberately, so it ends in the same empty result as an unknown
            // type.
            if (typeDirect != null && typeDirect.getOid() != null && typeOid.equals(typeDirect.getOid()))
            {
                // Direct type
                proxyType = null;
            }
            else if (authHttp != null && authHttp.getOid() != null && typeOid.equals(authHttp.getOid()))
            {
                // Auth HTTP type
                proxyType = ProxyType.HTTP;
            }
            else if (authSocks != null && authSocks.getOid() != null && typeOid.equals(authSocks.getOid()))
            {
                // Auth Socks type
                proxyType = ProxyType.SOCKS;
            }
        }

        // No proxy type means no further settings are read.
        if (proxyType == null)
        {
            // Direct or unknown type means no proxy setting is used
            return Optional.empty();
        }

        // Proxy setting has been enabled
        var port = settingValueQuery.queryNumberValue(settingId, CommonSettingPaths.UPDATES_SETTINGS_PROXY_PORT, platform);
        // Port and address are read only once a HTTP or SOCKS type has been recognised.
        var ip = settingValueQuery.queryStringValue(settingId, CommonSettingPaths.UPDATES_SETTINGS_PROXY_ADDRESS, platform);

        // An HTTP or SOCKS type with a null or empty address still yields an empty Optional.
        if (ip != null && !ip.isEmpty())
        {
            // valid IP address is needed
            var user = settingValueQuery.queryStringValue(settingId, CommonSettingPaths.UPDATES_SETTINGS_PROXY_AUTH_USER, platform);
            var password = settingValueQuery.queryStringValue(settingId, CommonSettingPaths.UPDATES_SETTINGS_PROXY_AUTH_PASS, platform);

            // take Authorization type
            var authTypeOid = settingValueQuery.queryListValue(settingId, CommonSettingPaths.UPDATES_SETTINGS_PROXY_AUTH_TYPE, platform);

            // Authorization is matched the same way, by comparing the stored auth type OID with
            // the OIDs of the no-auth, plain and NTLM options.
            var authTypeNoAuth = metadata.map(CommonSettingPaths.UPDATES_SETTINGS_PROXY_AUTH_TYPE_NOAUTH.getPath(), platform);
            var authTypePlain = metadata.map(CommonSettingPaths.UPDATES_SETTINGS_PROXY_AUTH_TYPE_PLAIN.getPath(), platform);
            var authTypeNtlm = metadata.map(CommonSettingPaths.UPDATES_SETTINGS_PROXY_AUTH_TYPE_NTLM.getPath(), platform);
            // Remains NONE when the auth OID is null or matches none of the three options; plain
            // maps to BASIC.
            var authorization = AuthorizationType.NONE;

            if (authTypeOid != null)
            {
                if (authTypeNoAuth != null && authTypeNoAuth.getOid() != null && authTypeOid.equals(authTypeNoAuth.getOid()))
                {
                    authorization = AuthorizationType.NONE;
                }
                else if (authTypePlain != null && authTypePlain.getOid() != null && authTypeOid.equals(authTypePlain.getOid()))
                {
                    authorization = AuthorizationType.BASIC;
                }
                else if (authTypeNtlm != null && authTypeNtlm.getOid() != null && authTypeOid.equals(authTypeNtlm.getOid()))
                {
                    authorization = AuthorizationType.NTLM;
                }
            }

            // A null port becomes 0, and intValue() truncates any other Number. Example: SOCKS at
            // a set address, no port and no auth type gives port 0 with NONE; user and password
            // are passed as read even when authorization is NONE.
            var proxyConfiguration = new ProxyConfiguration(port == null ? 0 : port.intValue(), ip, proxyType, authorization, user, password);
            return Optional.of(proxyConfiguration);
        }

        return Optional.empty();
    }

    @Override
    public boolean isVpsAutoUpdateConfigured(ByteString settingId, StationPlatform platform)
    {
        StationPlatform.checkStationPlatform(platform);
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");

        // Windows platforms use an OID comparison of a list setting, Mac a boolean setting, and
        // every other platform returns false without reading anything.
        switch (platform)
        {
            case WIN_WKS:
            case WIN_SRV:
                // True only when both OIDs are present and equal, i.e. the list is set to its auto
                // option.
                var autoUpdateVpsOid = settingValueQuery.queryListValue(settingId, CommonSettingPaths.AUTO_UPDATE_VPS_WIN, platform);
                var autoUpdateVpsAuto = metadata.map(CommonSettingPaths.AUTO_UPDATE_VPS_WIN_AUTO.getPath(), platform);
                // the VPS auto-updates are considered enabled when they are set to auto
                return autoUpdateVpsOid != null &&
                    autoUpdateVpsAuto != null &&
                    autoUpdateVpsAuto.getOid() != null &&
                    autoUpdateVpsOid.equals(autoUpdateVpsAuto.getOid());

            case MAC:
                // Mac stores this as a plain boolean, so no option mapping is needed.
                return settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.AUTO_UPDATE_VPS_MAC, platform);

            default:
                return false;
        }
    }

    @Override
    public boolean isProgramAutoUpdateConfigured(ByteString settingId, StationPlatform platform)
    {
        StationPlatform.checkStationPlatform(platform);
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");

        // Same per-platform split as isVpsAutoUpdateConfigured, using the program update paths.
        switch (platform)
        {
            case WIN_WKS:
            case WIN_SRV:
                // True only when the stored option OID equals the mapped auto option OID.
                var autoUpdateProgramOid = settingValueQuery.queryListValue(settingId, CommonSettingPaths.AUTO_UPDATE_PROGRAM_WIN, platform);
                var autoUpdateProgramAuto = metadata.map(CommonSettingPaths.AUTO_UPDATE_PROGRAM_WIN_AUTO.getPath(), platform);
                // the Program auto-updates are considered enabled when they are set to auto
                return autoUpdateProgramOid != null &&
                    autoUpdateProgramAuto != null &&
                    autoUpdateProgramAuto.getOid() != null &&
                    autoUpdateProgramOid.equals(autoUpdateProgramAuto.getOid());

            case MAC:
                return settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.AUTO_UPDATE_PROGRAM_MAC, platform);

            default:
                return false;
        }
    }

    @Override
    public PasswordProtectionSetting getPasswordProtectionSettings(ByteString settingId, StationPlatform platform)
    {
        StationPlatform.checkStationPlatform(platform);
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");

        // A new object is built on each call, so callers can change it without affecting later
        // reads.
        var passwordProtectionSetting = new PasswordProtectionSetting();

        var enabled = settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.PASSWORD_PROTECTION_ENABLED, platform);
        passwordProtectionSetting.setEnabled(enabled);

        // When protection is disabled, only the enabled flag is set; password and the two protect
        // flags are not read or set.
        if (enabled)
        {
            // When the password protection settings are enabled, read rest of them
            var password = settingValueQuery.queryStringValue(settingId, CommonSettingPaths.PASSWORD_PROTECTION_PASSWORD, platform);
            passwordProtectionSetting.setPassword(password);

            // Whether program settings are password-protected, read only when protection is
            // enabled.
            var enabledProgramSetting = settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.PASSWORD_PROTECTION_PROTECT_PROGRAM_SETTING, platform);
            passwordProtectionSetting.setProtectProgramSettings(enabledProgramSetting);

            // Whether protection settings are password-protected, read under the same condition.
            var enabledProtectionSetting = settingValueQuery.queryBooleanValue(settingId, CommonSettingPaths.PASSWORD_PROTECTION_PROTECT_PROTECTION_SETTING, platform);
            passwordProtectionSetting.setProtectProtectionSettings(enabledProtectionSetting);
        }

        return passwordProtectionSetting;
    }
}
