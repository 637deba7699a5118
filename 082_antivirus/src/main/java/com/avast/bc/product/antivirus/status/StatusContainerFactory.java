/*
 * Converts a received AvastStatus into the StatusContainer model through static helpers, one per
 * sub-structure, each returning null when its source part is missing. Provider, feature and
 * firewall states are collapsed so that only STARTED maps to ACTIVE and everything else to
 * INACTIVE. Type enums are mapped by name, with a fallback to an unknown constant. Missing strings
 * become empty strings and missing restart and driver flags become false. Today's statistics,
 * their revision and the statistics cargo status are always left null.
 */
package com.avast.bc.product.antivirus.status;

import com.avast.bc.product.antivirus.model.status.AvastFunctionalities;
import com.avast.bc.product.antivirus.model.status.AvastGuidInfo;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo;
import com.avast.bc.product.antivirus.model.status.feature.FeatureStatus;
import com.avast.bc.product.antivirus.model.status.feature.FeatureType;
import com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo;
import com.avast.bc.product.antivirus.model.status.firewall.FirewallStatus;
import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.avast.bc.product.antivirus.model.status.provider.AvastProvidersInfo;
import com.avast.bc.product.antivirus.model.status.provider.ProviderStatus;
import com.avast.bc.product.antivirus.model.status.provider.ProviderType;
import com.avast.bc.product.antivirus.model.status.update.AvastUpdateInfo;
import com.avast.bc.product.antivirus.status.info.StatusContainer;
import com.avast.bc.product.antivirus.status.info.StatusContainerAvastStatistics;
import com.avast.bc.product.antivirus.status.info.StatusContainerCargoStatus;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainer;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFeature;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFeatureInfo;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFeatureStatusType;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFeaturesTypes;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFirewallInfo;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFirewallStatus;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerFunctionalities;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerGuidInfo;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerProvider;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerProviderInfo;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerProviderStatusType;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerProviderTypes;
import com.avast.bc.product.antivirus.status.info.StatusInfoContainerUpdateInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Converter from {@link AvastStatus} to {@link StatusContainer}.
 *
 */
public class StatusContainerFactory {

    /**
     * Only the two revisions, the status info and the infections status come from the input; the
     * other three arguments are passed as null. avastStatus itself must not be null, since its
     * getters are called directly.
     */
    static StatusContainer createStatusContainer(AvastStatus avastStatus) {

        final Long revisionStatusInfo = avastStatus.getRevisionStatusInfo();
        final Long revisionChest = avastStatus.getRevisionChest();
        final Long revisionTodayStats = null;
        final StatusInfoContainer statusInfo = createStatusInfo(avastStatus);
        final StatusContainerAvastStatistics todayStats = null;
        final StatusContainerCargoStatus infectionsStatus = createInfectionsStatus(avastStatus);
        final StatusContainerCargoStatus statisticsStatus = null;
        return new StatusContainer(revisionStatusInfo, revisionChest, revisionTodayStats, statusInfo, todayStats, infectionsStatus, statisticsStatus);
    }

    private static StatusInfoContainer createStatusInfo(AvastStatus avastStatus) {

        // A null status info yields a null container, so none of the sub-structures below are
        // built.
        if (avastStatus.getStatusInfo() == null){
            return null;
        }

        final StatusInfoContainerProviderInfo providersInfoData = createProvidersInfo(avastStatus.getStatusInfo().getProvidersInfoData());
        final StatusInfoContainerFirewallInfo fwInfo = createFirewallInfo(avastStatus.getStatusInfo().getFirewallInfoData());
        // Each helper receives a part that may be null and handles that itself, so no null checks
        // are needed here.
        final StatusInfoContainerUpdateInfo updateInfo = createUpdateInfo(avastStatus.getStatusInfo().getUpdateInfoData());
        final StatusInfoContainerFeatureInfo featuresInfo = createFeaturesInfo(avastStatus.getStatusInfo().getFeaturesInfoData());
        final StatusInfoContainerGuidInfo guidInfo = createGuidInfo(avastStatus.getStatusInfo().getAvastGuidInfo());
        final StatusInfoContainerFunctionalities functionalities = createFunctionalities(avastStatus.getStatusInfo().getAvastFunctionalities());
        // Null flags default to false, so a status that omits them reads as no restart and no
        // driver interaction needed.
        Boolean restartRequired = false;
        if (avastStatus.getStatusInfo().getRestartIsRequired() != null) {
            restartRequired = avastStatus.getStatusInfo().getRestartIsRequired();
        }
        Boolean driverBlockedInteractionRequired = false;
        if (avastStatus.getStatusInfo().getDriverBlockedInteractionRequired() != null) {
            driverBlockedInteractionRequired = avastStatus.getStatusInfo().getDriverBlockedInteractionRequired();
        }

        return new StatusInfoContainer(providersInfoData, fwInfo, updateInfo, featuresInfo, guidInfo, functionalities, restartRequired, driverBlockedInteractionRequired);
    }

    private static StatusInfoContainerProviderInfo createProvidersInfo(AvastProvidersInfo providersInfo) {

        // A missing providers wrapper or list gives null, but an empty list gives a container with
        // an empty set.
        if ((providersInfo == null) || (providersInfo.getProvidersList() == null)){
            return null;
        }

        // Entries go into a HashSet, so whether two equal type/status pairs collapse into one
        // depends on the equals and hashCode of StatusInfoContainerProvider.
        Set<StatusInfoContainerProvider> providers = new HashSet<>();

        for (AvastProviderInfo provider : providersInfo.getProvidersList()) {
            // Entries missing a type or status are dropped, and this also keeps null out of
            // toProvider, whose switch would throw NullPointerException on null. Example:
            // WEB_SHIELD/STARTED plus EMAIL_SHIELD/null give one provider, WEB_SHIELD with ACTIVE.
            if ((provider.getType() != null) && (provider.getStatus() != null)) {
                // Only STARTED counts as ACTIVE; every other provider status becomes INACTIVE.
                final StatusInfoContainerProviderStatusType status = ((provider.getStatus() == ProviderStatus.STARTED) ? StatusInfoContainerProviderStatusType.ACTIVE : StatusInfoContainerProviderStatusType.INACTIVE);
                StatusInfoContainerProviderTypes type = toProvider(provider.getType());
                providers.add(new StatusInfoContainerProvider(type, status));
            }
        }

        return new StatusInfoContainerProviderInfo(providers);
    }

    private static StatusInfoContainerFirewallInfo createFirewallInfo(AvastFirewallInfo fwInfo) {

        // Missing firewall info and a null status both give null rather than an INACTIVE firewall.
        if ((fwInfo == null) || (fwInfo.getStatus() == null)){
            return null;
        }

        // As with providers, any firewall status other than STARTED becomes INACTIVE.
        final StatusInfoContainerFirewallStatus status = ((fwInfo.getStatus() == FirewallStatus.STARTED) ? StatusInfoContainerFirewallStatus.ACTIVE : StatusInfoContainerFirewallStatus.INACTIVE);

        return new StatusInfoContainerFirewallInfo(status);
    }

    private static StatusInfoContainerFeatureInfo createFeaturesInfo(AvastFeaturesInfo featuresInfo) {

        // The same rules apply as for providers: a null wrapper or list gives null, and an empty
        // list gives an empty set.
        if ((featuresInfo == null) || (featuresInfo.getFeaturesList() == null)){
            return null;
        }

        Set<StatusInfoContainerFeature> features = new HashSet<>();

        for (AvastFeatureInfo feature : featuresInfo.getFeaturesList()) {
            // Entries with a null type or status are skipped, which also keeps null out of the
            // switch in toFeature.
            if ((feature.getType() != null) && (feature.getStatus() != null)){
                // Only STARTED maps to ACTIVE; every other feature status becomes INACTIVE.
                final StatusInfoContainerFeatureStatusType status = ((feature.getStatus() == FeatureStatus.STARTED) ? StatusInfoContainerFeatureStatusType.ACTIVE : StatusInfoContainerFeatureStatusType.INACTIVE);
                StatusInfoContainerFeaturesTypes type = toFeature(feature.getType());
                features.add(new StatusInfoContainerFeature(type, status));
            }
        }

        return new StatusInfoContainerFeatureInfo(features);
    }

    private static StatusInfoContainerUpdateInfo createUpdateInfo(AvastUpdateInfo updateInfo) {

        if (updateInfo == null){
            return null;
        }

        // Version strings default to empty rather than null, so an update info that reports no
        // versions still yields two non-null strings.
        String currentDefsVer = "";
        if (updateInfo.getCurrentDefsVer() != null){
            currentDefsVer = updateInfo.getCurrentDefsVer();
        }
        String currentPrgVer = "";
        if (updateInfo.getCurrentPrgVer() != null){
            currentPrgVer = updateInfo.getCurrentPrgVer();
        }
        // Unlike the strings and the restart flags, this stays null when absent, so consumers must
        // treat it as three-valued: true, false or unknown.
        Boolean updatableToNextMajor = null;
        if (updateInfo.getUpdatableToNextMajor() != null) {
            updatableToNextMajor = updateInfo.getUpdatableToNextMajor();
        }

        return new StatusInfoContainerUpdateInfo(currentDefsVer, currentPrgVer, updatableToNextMajor);
    }

    private static StatusInfoContainerGuidInfo createGuidInfo(AvastGuidInfo guidInfo) {

        if (guidInfo == null){
            return null;
        }

        // Both identifiers default to the empty string when absent, while a null guid info yields
        // null instead.
        String hardwareGuid = "";
        if (guidInfo.getHardwareGuid() != null){
            hardwareGuid = guidInfo.getHardwareGuid();
        }
        String antivirusGuid = "";
        if (guidInfo.getAntivirusGuid() != null){
            antivirusGuid = guidInfo.getAntivirusGuid();
        }

        return new StatusInfoContainerGuidInfo(hardwareGuid, antivirusGuid);
    }

    private static StatusInfoContainerFunctionalities createFunctionalities(AvastFunctionalities functionalities) {
        if(functionalities == null) {
            return null;
        }

        // The value is passed through as returned, with no default applied, unlike the flags in
        // createStatusInfo.
        Boolean isSupportPushNotifications = functionalities.isSupportPushNotifications();

        return new StatusInfoContainerFunctionalities(isSupportPushNotifications);
    }

    /**
     * Keeps only the status string; nothing else from the infections CargoStatus is carried into
     * the container.
     */
    protected static StatusContainerCargoStatus createInfectionsStatus(AvastStatus avastStatus) {

        if (avastStatus.getInfectionsStatus() == null) {
            return null;
        }

        String status = avastStatus.getInfectionsStatus().getStatus();

        return new StatusContainerCargoStatus(status);
    }

    /**
     * Maps provider types one to one by name, and any constant without a case becomes UNKNOWN. A
     * null type throws NullPointerException at the switch, so callers must filter nulls first, as
     * createProvidersInfo does.
     */
    protected static StatusInfoContainerProviderTypes toProvider(ProviderType type) {
        switch (type){
            case FILE_SYSTEM_SHIELD:
                return StatusInfoContainerProviderTypes.FILE_SYSTEM_SHIELD;
            case EMAIL_SHIELD:
                return StatusInfoContainerProviderTypes.EMAIL_SHIELD;
            case WEB_SHIELD:
                return StatusInfoContainerProviderTypes.WEB_SHIELD;
            case SHAREPOINT_SHIELD:
                return StatusInfoContainerProviderTypes.SHAREPOINT_SHIELD;
            case EXCHANGE_SHIELD:
                return StatusInfoContainerProviderTypes.EXCHANGE_SHIELD;
            case BEHAVIOR_SHIELD:
                return StatusInfoContainerProviderTypes.BEHAVIOR_SHIELD;
            case SECURE_DNS_SHIELD:
                return StatusInfoContainerProviderTypes.SECURE_DNS_SHIELD;
            case ANTI_RANSOMWARE_SHIELD:
                return StatusInfoContainerProviderTypes.ANTI_RANSOMWARE_SHIELD;
            case WEBCAM_SHIELD:
                return StatusInfoContainerProviderTypes.WEBCAM_SHIELD;
            case RDP_SHIELD:
                return StatusInfoContainerProviderTypes.RDP_SHIELD;
            case AVPAP_SHIELD:
                return StatusInfoContainerProviderTypes.AVPAP_SHIELD;
            default:
                return StatusInfoContainerProviderTypes.UNKNOWN;
        }
    }

    /**
     * Works like toProvider for features: each name maps to the same name, UNKNOWN_FEATURE is the
     * fallback, and a null type throws NullPointerException at the switch.
     */
    protected static StatusInfoContainerFeaturesTypes toFeature(FeatureType type) {
        switch (type){
            case SANDBOX_FEATURE:
                return StatusInfoContainerFeaturesTypes.SANDBOX_FEATURE;
            case SAFE_ZONE_FEATURE:
                return StatusInfoContainerFeaturesTypes.SAFE_ZONE_FEATURE;
            case DATA_SHREDDER_FEATURE:
                return StatusInfoContainerFeaturesTypes.DATA_SHREDDER_FEATURE;
            case BROWSER_PROTECTION_FEATURE:
                return StatusInfoContainerFeaturesTypes.BROWSER_PROTECTION_FEATURE;
            case SW_UPDATER_FEATURE:
                return StatusInfoContainerFeaturesTypes.SW_UPDATER_FEATURE;
            case SECURE_LINE_FEATURE:
                return StatusInfoContainerFeaturesTypes.SECURE_LINE_FEATURE;
            case RESCUE_DISK_FEATURE:
                return StatusInfoContainerFeaturesTypes.RESCUE_DISK_FEATURE;
            case BROWSER_CLEANUP_FEATURE:
                return StatusInfoContainerFeaturesTypes.BROWSER_CLEANUP_FEATURE;
            case WIFI_INSPECTOR_FEATURE:
                return StatusInfoContainerFeaturesTypes.WIFI_INSPECTOR_FEATURE;
            case REAL_SITE_FEATURE:
                return StatusInfoContainerFeaturesTypes.REAL_SITE_FEATURE;
            case PASSWORD_MANAGER_FEATURE:
                return StatusInfoContainerFeaturesTypes.PASSWORD_MANAGER_FEATURE;
            default:
                return StatusInfoContainerFeaturesTypes.UNKNOWN_FEATURE;
        }
    }
}
