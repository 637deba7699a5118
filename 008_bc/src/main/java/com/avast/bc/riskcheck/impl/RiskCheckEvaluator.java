/*
 * Keeps a station's risk-check flags current and derives its health from them. Each public entry
 * point returns false for a station that is not approved. Otherwise it decodes the station's
 * stored metadata into a RiskCheckContainer, recomputes some flags, and puts only the flags that
 * are new or changed into a builder. If anything changed, updateStation reloads the station,
 * merges the changes, recomputes health from the merged flags and writes both back, retrying on
 * optimistic-lock conflicts. Offline, outdated virus-definition and outdated-client flags that
 * newly become true also publish events on the event bus.
 */
package com.avast.bc.riskcheck.impl;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.ClientSoftwareOutdatedEvent;
import com.avast.bc.common.event.StationOfflineEvent;
import com.avast.bc.common.event.StationVirusDbOutOfDateEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.datastorage.OptimisticLockException;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationHealth;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.RiskCheckCode;
import com.avast.bc.common.model.web.RiskCheckLevel;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.PolicyResolver;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.avast.bc.riskcheck.config.settings.RiskCheckSettings;
import com.avast.bc.riskcheck.impl.gpbmapper.RiskCheckMetaMapper;
import com.avast.bc.riskcheck.model.RiskCheckContainer;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.product.avastbusiness.ReleaseCheckerAndMarker;
import com.avast.bc.service.component.station.StationReleaseInfoStore;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It is used by avast! Business Console to evaluate risk state of device (station).
 */
@Named
public class RiskCheckEvaluator {

    private static final Logger LOGGER = LoggerFactory.getLogger(RiskCheckEvaluator.class);

    /**
     * Configured level for each risk-check code; evaluateStationHealth reads it to weigh each flag
     * that is set.
     */
    private RiskCheckMapHolder riskChecksMap;

    private StationDao stationDao;

    private StationReleaseInfoStore stationReleaseInfoStore;

    private ReleaseCheckerAndMarker releaseCheckerAndMarker;

    private AvastBusinessManager avastBusinessManager;

    private EventBus eventBus;

    private ManagedSettings settings;

    private PolicyResolver policyResolver;

    private InstalledProductsRepository installedProductsRepository;

    /**
     * Supplies the day thresholds for the offline, virus-definition and client checks, and the
     * grace period in minutes after approval.
     */
    private RiskCheckSettings riskCheckSettings;

    @Inject
    public RiskCheckEvaluator(final RiskCheckMapHolder riskChecksMap, final StationDao stationDao,
            final StationReleaseInfoStore stationReleaseInfoStore, final ReleaseCheckerAndMarker releaseCheckerAndMarker,
            final AvastBusinessManager avastBusinessManager, final EventBus eventBus, final ManagedSettings settings,
            final PolicyResolver policyResolver, final InstalledProductsRepository installedProductsRepository,
            final RiskCheckSettings riskCheckSettings) {
        this.riskChecksMap = riskChecksMap;
        this.stationDao = stationDao;
        this.stationReleaseInfoStore = stationReleaseInfoStore;
        this.releaseCheckerAndMarker = releaseCheckerAndMarker;
        this.avastBusinessManager = avastBusinessManager;
        this.eventBus = eventBus;
        this.settings = settings;
        this.policyResolver = policyResolver;
        this.installedProductsRepository = installedProductsRepository;
        this.riskCheckSettings = riskCheckSettings;
    }

    /**
     * Evaluate risk checks for approved station on trigger devices approval.
     */
    public boolean evaluateRiskChecksAfterApproval(Station station) {
        Station.checkStation(station);

        if (station.getStatus() == StationStatus.APPROVED) {
            // Clears the in-memory metadata that evaluateRiskChecksOnScheduler decodes as its
            // baseline, so its comparisons start from the cleared state. updateStation still
            // merges into the metadata it reloads from stationDao.
            station.setRiskChecksMeta(null);
            return evaluateRiskChecksOnScheduler(station);
        } else
            return false;
    }

    /**
     * Evaluate risk checks triggered by change of sync time.
     */
    public boolean evaluateRiskChecksOnChangeOfSyncTime(Station station) {
        // Check params IN/OUT, REQUIRED
        ArgumentAssertion.mustNotBeNull(station, "station");

        if (station.getStatus() != StationStatus.APPROVED) {
            return false;
        }

        // Captured once so that both the primary and secondary thresholds are measured from the
        // same instant.
        long nowTime = System.currentTimeMillis();
        boolean needUpdate = false;

        RiskCheckContainer currentRiskChecks = new RiskCheckMetaMapper()
                .toModel(station.getRiskChecksMeta());

        RiskCheckContainer.Builder riskCheckChanges = RiskCheckContainer.newBuilder();

        // True when the last sync is older than the primary threshold. For example, with a setting
        // of 7 days and now = T, it signals when syncTime < T − 604,800,000 ms.
        boolean riskCheckSignalized = (station.getSyncTime() < nowTime
                - TimeUnit.DAYS.toMillis(riskCheckSettings.getDeviceOfflineInDaysPrimary()));

        // A null stored flag means it was never evaluated, so it is always written. Otherwise it
        // is written only when its value differs, which keeps the builder limited to real changes.
        if (currentRiskChecks.getRiskCheckDeviceNotSyncPrimary() == null
                || riskCheckSignalized != currentRiskChecks.getRiskCheckDeviceNotSyncPrimary()) {
            riskCheckChanges.withDeviceNotSyncPrimary(riskCheckSignalized);
            needUpdate = true;
        }

        riskCheckSignalized = (station.getSyncTime() < nowTime
                - TimeUnit.DAYS.toMillis(riskCheckSettings.getDeviceOfflineInDaysSecondary()));

        if (currentRiskChecks.getRiskCheckDeviceNotSyncSecondary() == null
                || riskCheckSignalized != currentRiskChecks.getRiskCheckDeviceNotSyncSecondary()) {
            riskCheckChanges.withDeviceNotSyncSecondary(riskCheckSignalized);
            needUpdate = true;
        }

        // Nothing is persisted when every flag already matches. The return value of true only
        // means the station was evaluated, not that anything changed.
        if (needUpdate) {
            updateStation(station, riskCheckChanges.build());
        }

        return true;
    }

    /**
     * Evaluate risk checks triggered by virus chest.
     */
    public boolean evaluateRiskChecksOnChangeOfVirusChest(Station station, boolean unreadItem) {
        // Check params IN/OUT, REQUIRED
        ArgumentAssertion.mustNotBeNull(station, "station");

        if (station.getStatus() != StationStatus.APPROVED) {
            return false;
        }

        boolean needUpdate = false;

        RiskCheckContainer currentRiskChecks = new RiskCheckMetaMapper()
                .toModel(station.getRiskChecksMeta());

        RiskCheckContainer.Builder riskCheckChanges = RiskCheckContainer.newBuilder();

        // The virus-chest flag simply mirrors the caller's unreadItem argument; no timing is
        // involved.
        boolean riskCheckSignalized = unreadItem;

        if (currentRiskChecks.getRiskCheckThreadInVirusChest() == null
                || riskCheckSignalized != currentRiskChecks.getRiskCheckThreadInVirusChest()) {
            riskCheckChanges.withThreadInVirusChest(riskCheckSignalized);
            needUpdate = true;
        }

        if (needUpdate) {
            updateStation(station, riskCheckChanges.build());
        }

        return true;
    }

    /**
     * Evaluate risk checks on scheduler call.
     */
    public boolean evaluateRiskChecksOnScheduler(Station station) {
        // Check params IN/OUT, REQUIRED
        ArgumentAssertion.mustNotBeNull(station, "station");
        if (station == null) {
            return false;
        }

        if (station.getStatus() != StationStatus.APPROVED) {
            return false;
        }

        long nowTime = System.currentTimeMillis();
        boolean needUpdate = false;

        RiskCheckContainer currentRiskChecks = new RiskCheckMetaMapper()
                .toModel(station.getRiskChecksMeta());

        RiskCheckContainer.Builder riskCheckChanges = RiskCheckContainer.newBuilder();

        // Same threshold test as the sync-time path. Here, however, a flag that newly turns true
        // also publishes a StationOfflineEvent.
        boolean riskCheckSignalized = (station.getSyncTime() < nowTime
                - TimeUnit.DAYS.toMillis(riskCheckSettings.getDeviceOfflineInDaysPrimary()));

        if (currentRiskChecks.getRiskCheckDeviceNotSyncPrimary() == null
                || riskCheckSignalized != currentRiskChecks.getRiskCheckDeviceNotSyncPrimary()) {
            riskCheckChanges.withDeviceNotSyncPrimary(riskCheckSignalized);
            needUpdate = true;
            // The event fires only on a transition to true, or on a first evaluation that is true.
            // A flag that stays true publishes nothing, so repeated scheduler runs do not repeat
            // events.
            if (riskCheckSignalized)
                eventBus.publish(new StationOfflineEvent(station, riskCheckSettings.getDeviceOfflineInDaysPrimary()));
        }

        riskCheckSignalized = (station.getSyncTime() < nowTime
                - TimeUnit.DAYS.toMillis(riskCheckSettings.getDeviceOfflineInDaysSecondary()));

        if (currentRiskChecks.getRiskCheckDeviceNotSyncSecondary() == null
                || riskCheckSignalized != currentRiskChecks.getRiskCheckDeviceNotSyncSecondary()) {
            riskCheckChanges.withDeviceNotSyncSecondary(riskCheckSignalized);
            needUpdate = true;
            if (riskCheckSignalized)
                eventBus.publish(new StationOfflineEvent(station, riskCheckSettings.getDeviceOfflineInDaysSecondary()));
        }

        // The record is first adjusted by the release checker and marker. When none exists for the
        // station, the version-based checks are skipped entirely.
        AvastBusiness avastBusiness = getAvastBusinessByStation(station);
        if (avastBusiness != null && evaluateRiskChecksUpdateInfo(station, currentRiskChecks, riskCheckChanges, avastBusiness)) {
            needUpdate = true;
        }

        if (needUpdate) {
            updateStation(station, riskCheckChanges.build());
        }
        return true;
    }

    /**
     * Evaluate risk checks triggered by change of avast! Business info.
     */
    public boolean evaluateRiskChecksOnChangeOfAvastBusiness(Station station, AvastBusiness avastBusiness, boolean dataWasChanged) {
        // Check params IN/OUT, REQUIRED
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(avastBusiness, "avastBusiness");

        if (station == null || avastBusiness == null) {
            return false;
        }

        if (station.getStatus() != StationStatus.APPROVED) {
            return false;
        }

        boolean needUpdate = false;

        RiskCheckContainer currentRiskChecks = new RiskCheckMetaMapper()
                .toModel(station.getRiskChecksMeta());

        RiskCheckContainer.Builder riskCheckChanges = RiskCheckContainer.newBuilder();

        Policy policy = policyResolver.resolveAssignedPolicy(station.getPolicyId(), station.getGroupId());
        {
            // Shield flags are recomputed only if the caller reports changed data, the stored
            // metadata lacks a policy id or revision, or the assigned policy's id or revision
            // differs from the stored one. Otherwise the shield flags are left as stored.
            if (policy != null
                    && (dataWasChanged // data was changed
                        || currentRiskChecks.getPolicyId() == null || currentRiskChecks.getPolicyRevision() == null // meta data was never initialized
                        || !policy.getId().equals(currentRiskChecks.getPolicyId()) || policy.getRevision() != currentRiskChecks.getPolicyRevision() // policy has changed
                       )) {

                // Licensed features gate each shield check, so a shield the station is not
                // licensed for never signals.
                Collection<BCLicenseFeature> activatedFeatures = installedProductsRepository.getStationFeatures(station);

                boolean riskCheckSignalized;
                // Signalled only when all three hold: the feature is licensed, the policy enables
                // the file shield for this platform, and the station reports the shield as off.
                riskCheckSignalized = (activatedFeatures.contains(BCLicenseFeature.ALC_SHL_FIL)
                        && settings.query().isEnabledFileSystemShield(policy, station.getPlatform())
                        && !avastBusiness.isFileShieldState());

                if (currentRiskChecks.getRiskCheckFileShieldDisabled() == null
                        || riskCheckSignalized != currentRiskChecks.getRiskCheckFileShieldDisabled()) {
                    riskCheckChanges.withFileShieldDisabled(riskCheckSignalized);
                    needUpdate = true;
                }

                riskCheckSignalized = (activatedFeatures.contains(BCLicenseFeature.ALC_SHL_MAI)
                        && settings.query().isEnabledMailShield(policy, station.getPlatform())
                        && !avastBusiness.isMailShieldState());

                if (currentRiskChecks.getRiskCheckMailShieldDisabled() == null
                        || riskCheckSignalized != currentRiskChecks.getRiskCheckMailShieldDisabled()) {
                    riskCheckChanges.withMailShieldDisabled(riskCheckSignalized);
                    needUpdate = true;
                }

                riskCheckSignalized = (activatedFeatures.contains(BCLicenseFeature.ALC_SHL_WEB)
                        && settings.query().isEnabledWebShield(policy, station.getPlatform())
                        && !avastBusiness.isWebShieldState());

                if (currentRiskChecks.getRiskCheckWebShieldDisabled() == null
                        || riskCheckSignalized != currentRiskChecks.getRiskCheckWebShieldDisabled()) {
                    riskCheckChanges.withWebShieldDisabled(riskCheckSignalized);
                    needUpdate = true;
                }
            }
        }

        // Version checks run on every call, whether or not a policy was resolved or the shield
        // block ran.
        if (evaluateRiskChecksUpdateInfo(station, currentRiskChecks, riskCheckChanges, avastBusiness)) {
            needUpdate = true;
        }

        if (needUpdate) {
            // The policy id and revision are recorded only when something is written, so later
            // calls compare against the policy that the current shield flags were computed with.
            if (policy != null) {
                riskCheckChanges.withPolicyId(policy.getId());
                riskCheckChanges.withPolicyRevision((int)policy.getRevision());
            }

            updateStation(station, riskCheckChanges.build());
        }

        return true;
    }

    /**
     * Adds virus-definition and client-version flag changes to the caller's builder, and returns
     * true if it added any. The caller owns persisting the builder.
     */
    private boolean evaluateRiskChecksUpdateInfo(Station station, RiskCheckContainer currentRiskChecks,
                                                 RiskCheckContainer.Builder riskCheckChanges, AvastBusiness avastBusiness) {
        boolean needUpdate = false;
        long nowTime = System.currentTimeMillis();

        // During the grace period after approval, no version flags are touched and false is
        // returned.
        if (isLuckyTime(station)) {
            return false;
        }

        StationPlatform platform = station.getPlatform();

        // Both lookups happen up front. Each block below handles its own null result
        // independently, so a missing VPS release does not stop the antivirus check.
        VpsReleaseInfo releaseInfoVps = stationReleaseInfoStore.latestVPS(station, avastBusiness);
        AntivirusReleaseInfo releaseInfoAntivirus = stationReleaseInfoStore.latestAntivirus(station, avastBusiness);

        if (releaseInfoVps != null) {

            String currentVersion = avastBusiness.getVirDefVer();
            String latestVersion = releaseInfoVps.getVersion();

            // Both version strings must be non-null and non-empty before parsing. Otherwise the
            // flags keep their stored values and only a debug line is logged.
            if (currentVersion != null && latestVersion != null && !currentVersion.isEmpty()
                    && !latestVersion.isEmpty()) {
                VpsVersion vpsVersionInstaled = VpsVersion.fromStationString(currentVersion);
                VpsVersion vpsVersionReleased = releaseInfoVps.getVpsVersion();

                boolean isUpToDate = VpsVersion.compare(vpsVersionInstaled, vpsVersionReleased).isUpToDate();
                if (!isUpToDate) {
                    // A change timestamp of 0 never signals. Otherwise the check signals once the
                    // installed definitions have been unchanged longer than the primary threshold.
                    // For example, with 3 days the timestamp must be older than now − 259,200,000
                    // ms.
                    boolean riskCheckSignalized = (avastBusiness.getVirDefVerChanged() != 0
                            && avastBusiness.getVirDefVerChanged() < nowTime
                                    - TimeUnit.DAYS.toMillis(riskCheckSettings.getVirusDbOutInDaysPrimary()));
                    
                    if (currentRiskChecks.getRiskCheckVirusDefsOutOfDatePrimary() == null
                            || riskCheckSignalized != currentRiskChecks.getRiskCheckVirusDefsOutOfDatePrimary()) {
                        riskCheckChanges.withVirusDefsOutOfDatePrimary(riskCheckSignalized);
                        needUpdate = true;
                        if (riskCheckSignalized)
                            eventBus.publish(new StationVirusDbOutOfDateEvent(station, riskCheckSettings.getVirusDbOutInDaysPrimary()));
                    }

                    riskCheckSignalized = (avastBusiness.getVirDefVerChanged() != 0
                            && avastBusiness.getVirDefVerChanged() < nowTime
                                    - TimeUnit.DAYS.toMillis(riskCheckSettings.getVirusDbOutInDaysSecondary()));

                    // The secondary threshold is checked independently of the primary one, so both
                    // flags and both events can be set in the same pass.
                    if (currentRiskChecks.getRiskCheckVirusDefsOutOfDateSecondary() == null
                            || riskCheckSignalized != currentRiskChecks.getRiskCheckVirusDefsOutOfDateSecondary()) {

                        riskCheckChanges.withVirusDefsOutOfDateSecondary(riskCheckSignalized);
                        needUpdate = true;
                        if (riskCheckSignalized)
                            eventBus.publish(new StationVirusDbOutOfDateEvent(station, riskCheckSettings.getVirusDbOutInDaysSecondary()));
                    }

                } else {
                    // When the definitions are up to date, both flags are forced to false if they
                    // are unset or true, which clears any earlier out-of-date state.
                    if (currentRiskChecks.getRiskCheckVirusDefsOutOfDatePrimary() == null || currentRiskChecks.getRiskCheckVirusDefsOutOfDatePrimary()) {
                        riskCheckChanges.withVirusDefsOutOfDatePrimary(false);
                        needUpdate = true;
                    }
                    if (currentRiskChecks.getRiskCheckVirusDefsOutOfDateSecondary() == null
                            || currentRiskChecks.getRiskCheckVirusDefsOutOfDateSecondary()) {
                        riskCheckChanges.withVirusDefsOutOfDateSecondary(false);
                        needUpdate = true;
                    }
                }
            } else {
                LOGGER.debug("Failed compare of VPS versions because of null value > current=[{}] latest=[{}]",
                    currentVersion, latestVersion);
            }
        } else {
            // A missing release record leaves both virus-definition flags unchanged.
            LOGGER.error("Failed getting latest VPS version for platform [{}]", platform);
        }

        if (releaseInfoAntivirus != null) {
            // Parsing depends on the platform. The comparison below runs only if both the
            // installed and released versions are non-null.
            ProductVersion currentVersion = ProductVersion.fromStationString(platform, avastBusiness.getProductVer());
            ProductVersion latestVersion = releaseInfoAntivirus.getProductVersion();

            if (currentVersion != null && latestVersion != null) {
                boolean isUpToDate = ProductVersion.compare(currentVersion, latestVersion).isUpToDate();
                if (!isUpToDate) {
                    // Same rule as for the definitions: a zero change time never signals, and an
                    // older one signals once it passes the client-outdated threshold in days.
                    boolean riskCheckSignalized = (avastBusiness.getProductVerChanged() != 0
                            && avastBusiness.getProductVerChanged() < nowTime
                                    - TimeUnit.DAYS.toMillis(riskCheckSettings.getClientSoftwareOutdatedInDays()));

                    if (currentRiskChecks.getRiskCheckClientOutdated() == null
                            || riskCheckSignalized != currentRiskChecks.getRiskCheckClientOutdated()) {
                        riskCheckChanges.withClientOutdated(riskCheckSignalized);
                        needUpdate = true;
                        if (riskCheckSignalized)
                            eventBus.publish(new ClientSoftwareOutdatedEvent(station, riskCheckSettings.getClientSoftwareOutdatedInDays()));
                    }
                } else {
                    // When the client is current, the flag is cleared only if it is unset or true,
                    // so no redundant write is queued.
                    if (currentRiskChecks.getRiskCheckClientOutdated() == null
                            || currentRiskChecks.getRiskCheckClientOutdated()) {
                        riskCheckChanges.withClientOutdated(false);
                        needUpdate = true;
                    }
                }
            } else {
                LOGGER.debug(
                    "Failed compare of antivirus program versions because of null value > current=[{}] latest=[{}]",
                    currentVersion, latestVersion);
            }
        } else {
            LOGGER.error("Failed getting latest antivirus program version for platform [{}]", platform);
        }
        return needUpdate;
    }

    /**
     * Ranks SEVERE above WARNING above SAFE. Any other value, including null from a code missing
     * in the map, counts as SAFE.
     */
    private RiskCheckLevel getWorstRiskCheckLevel(RiskCheckLevel current, RiskCheckLevel forCode) {
        if(current == RiskCheckLevel.SEVERE || forCode == RiskCheckLevel.SEVERE)
            return RiskCheckLevel.SEVERE;
        if(current == RiskCheckLevel.WARNING || forCode == RiskCheckLevel.WARNING)
            return RiskCheckLevel.WARNING;
        return RiskCheckLevel.SAFE;
    }

    /**
     * Maps the merged flags to a health value. A null container yields SEVERE, and otherwise the
     * worst configured level among the set flags decides.
     */
    private StationHealth evaluateStationHealth(RiskCheckContainer riskChecks) {
        StationHealth health = StationHealth.SEVERE;
        RiskCheckLevel worst = RiskCheckLevel.SAFE;
        boolean offline = false;

        if (riskChecks == null) {
            return health;
        }

        // The secondary non-sync flag takes precedence over the primary one, so at most one of the
        // two contributes a level.
        if (riskChecks.getRiskCheckDeviceNotSyncSecondary() != null && riskChecks.getRiskCheckDeviceNotSyncSecondary()) {
            worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.DEVICE_NOT_SYNC_SECONDARY));
            offline = true;
        } else if (riskChecks.getRiskCheckDeviceNotSyncPrimary() != null && riskChecks.getRiskCheckDeviceNotSyncPrimary()) {
            worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.DEVICE_NOT_SYNC_PRIMARY));
            offline = true;
        }

        // An offline station is judged by its offline level alone, and every other flag is
        // ignored. For example, an offline WARNING with a SEVERE shield flag still yields WARNING.
        if (offline == false) {
            // As with sync, the secondary virus-definition flag takes precedence over the primary
            // one.
            if (riskChecks.getRiskCheckVirusDefsOutOfDateSecondary() != null
                    && riskChecks.getRiskCheckVirusDefsOutOfDateSecondary()) {
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_SECONDARY));
            } else if (riskChecks.getRiskCheckVirusDefsOutOfDatePrimary() != null
                    && riskChecks.getRiskCheckVirusDefsOutOfDatePrimary()) {
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_PRIMARY));
            }

            if (riskChecks.getRiskCheckClientOutdated() != null && riskChecks.getRiskCheckClientOutdated()) {
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.CLIENT_OUTDATED));
            }
            if (riskChecks.getRiskCheckFileShieldDisabled() != null && riskChecks.getRiskCheckFileShieldDisabled()) {
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.FILE_SHIELD_DISABLED));
            }
            if (riskChecks.getRiskCheckMailShieldDisabled() != null && riskChecks.getRiskCheckMailShieldDisabled()) {
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.MAIL_SHIELD_DISABLED));
            }
            if (riskChecks.getRiskCheckWebShieldDisabled() != null && riskChecks.getRiskCheckWebShieldDisabled()) {
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.WEB_SHIELD_DISABLED));
            }
            if (riskChecks.getRiskCheckThreadInVirusChest() != null && riskChecks.getRiskCheckThreadInVirusChest())
                worst = getWorstRiskCheckLevel(worst, riskChecksMap.getLevelByCode(RiskCheckCode.THREAD_IN_VIRUS_CHEST));
        }

        // worst is never null here because getWorstRiskCheckLevel always returns a constant. The
        // default branch covers SEVERE.
        switch (worst) {
        case SAFE:
            health = StationHealth.SAFE;
            break;

        case WARNING:
            health = StationHealth.WARNING;
            break;

        default:
            health = StationHealth.SEVERE;
        }

        return health;
    }

    /**
     * Fetches the station's business record and passes it, together with the release checker's
     * result, through modifyMembersRelatedToReleaseVersion. The returned record is what the
     * version checks use.
     */
    private AvastBusiness getAvastBusinessByStation(Station station) {
        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station);
        return avastBusinessManager.modifyMembersRelatedToReleaseVersion(station, avastBusiness,
                releaseCheckerAndMarker.checkAndMarkReleaseVersion(station, avastBusiness));
    }

    /**
     * Persists the changes against the latest stored state. It loops without a retry limit until a
     * write succeeds or the station is gone.
     */
    private Station updateStation(Station station, RiskCheckContainer riskCheckChanges) {
        Station result = null;
        boolean updateNeeded = true;
        // retry until no concurrent modification interferes
        while (updateNeeded) {
            // Reloaded on every attempt, so the merge always starts from whatever another writer
            // last stored rather than from the caller's copy.
            Station stationToUpdate = stationDao.get(station.getId());
            if (stationToUpdate == null) {
                LOGGER.info("Device with id=[{}] was not found. Maybe device was deleted in meanwhile.", station.getId());
                // The station was removed, so nothing is written. The null result is not inspected
                // by any caller here.
                return null;
            }

            RiskCheckContainer currentRiskChecks = new RiskCheckMetaMapper()
                    .toModel(stationToUpdate.getRiskChecksMeta());

            // Combines the stored flags with this call's changes, so flags the caller did not
            // evaluate keep their stored values.
            RiskCheckContainer updatedRiskChecks = RiskCheckContainer.mergeContainers(currentRiskChecks, riskCheckChanges);

            // Health is recomputed from the merged flags, not just the changes, because it depends
            // on every flag together.
            stationToUpdate.setHealth(evaluateStationHealth(updatedRiskChecks));
            stationToUpdate.setRiskChecksMeta(new RiskCheckMetaMapper()
                    .toGpb(updatedRiskChecks).toByteString());

            try {
                // The version read above is passed for the optimistic-lock check. If another
                // writer updated the station in between, the exception below triggers a fresh
                // reload and merge.
                result = stationDao.updateStationHealthAndRiskChecksMeta(stationToUpdate, stationToUpdate.getVersion());
                updateNeeded = false;
            } catch (OptimisticLockException e) {
                updateNeeded = true;
            }
        }
        return result;
    }

    /**
     * True while the current time is within the configured number of minutes after the station's
     * status threshold time, and only for approved stations.
     */
    private boolean isLuckyTime(Station station) {
        if (station.getStatus() != StationStatus.APPROVED) {
            return false;
        }

        // For example, with a threshold time T and a setting of 30 minutes, the grace period lasts
        // until T + 1,800,000 ms.
        long luckyExpireThreshold = station.getStatusThresholdTime()
                + TimeUnit.MINUTES.toMillis(riskCheckSettings.getNumberOfMinutesAfterApproveToBeLucky());
        return System.currentTimeMillis() < luckyExpireThreshold;
    }

}
