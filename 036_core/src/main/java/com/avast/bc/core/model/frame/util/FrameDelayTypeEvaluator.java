/*
 * Decides which FrameDelayType a client's next sync uses by checking, in a fixed order, the
 * client's station, any active master-agent deployment, the station's effective policy and the
 * device shield state. A case it cannot assess (empty client id, unknown station or platform, no
 * effective policy) falls back to PUSH when the client supports push and to STANDARD otherwise.
 * The master-agent check runs before the policy check, so a station without a policy can still get
 * the deployment type. The shield check runs before the push-policy check, so a push-capable
 * client with a shield mismatch still gets SHORT.
 */
package com.avast.bc.core.model.frame.util;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.remotedeployment.RemoteDeploymentUserService;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class FrameDelayTypeEvaluator {

    private static final Logger LOGGER = LoggerFactory.getLogger(FrameDelayTypeEvaluator.class);
    private final StationService stationService;
    private final PolicyDao policyDao;
    private final AvastBusinessManager avastBusinessManager;
    private final ManagedSettings managedSettings;
    private final AvmMasterAgentService masterAgentService;
    private final RemoteDeploymentUserService remoteDeploymentService;

    @Inject
    public FrameDelayTypeEvaluator(StationService stationService, PolicyDao policyDao, AvastBusinessManager avastBusinessManager,
        ManagedSettings managedSettings, AvmMasterAgentService masterAgentService, RemoteDeploymentUserService remoteDeploymentService) {
        this.stationService = stationService;
        this.policyDao = policyDao;
        this.avastBusinessManager = avastBusinessManager;
        this.managedSettings = managedSettings;
        this.masterAgentService = masterAgentService;
        this.remoteDeploymentService = remoteDeploymentService;
    }

    /**
     * pushSupported comes from the caller's lookup and, in every fallback branch, decides between
     * PUSH and the non-push type.
     */
    public FrameDelayType evaluateDelayType(ByteString clientId, boolean pushSupported) {

        if (clientId == null || clientId.isEmpty()) {
            return evaluateDefault(pushSupported);
        }
        Station station = stationService.getByClientId(clientId);
        if (station == null // means unknown station
                || station.getPlatform() == null // or unknown platform
                || !station.getPlatform().isValid()) {
            return evaluateDefault(pushSupported);
        }

        // Applies only with the remote-deployment toggle active. The master agent must allow
        // deployment, have an active status and hold a public key, and the station's company must
        // list at least one deployment; otherwise evaluation continues to the policy checks.
        if (BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            // if there is any active deployment hosted by this station
            Optional<MasterAgent> maybeMasterAgent = masterAgentService.getByStationId(station.getId());

            if (maybeMasterAgent.isPresent()) {
                MasterAgent masterAgent = maybeMasterAgent.get();

                if (masterAgent.isDeployEnabled() && MasterAgentMasterStatus.isActive(masterAgent.getStatus()) && masterAgent
                        .hasPublicKey()) {
                    // Deployments are listed for the whole company and are not filtered by this
                    // station, so any non-empty list is enough.
                    Collection<RemoteDeploymentView> deployments = remoteDeploymentService.listDeployments(station.getCompanyId());

                    if (!deployments.isEmpty()) {
                        return evaluateForMasterAgentDeployment(pushSupported);
                    }
                }
            }
        }

        if (station.getEffectivePolicyId() == null) {
            return evaluateDefault(pushSupported);
        }

        // A mismatch between policy and device shield state returns SHORT even for a push-capable
        // client.
        boolean shortSyncInterval = shieldChangeDetected(station);
        if (shortSyncInterval) {
            return FrameDelayType.SHORT;
        }
        // The short-circuit skips the policy lookup for clients without push support; a
        // push-capable client whose policy disables push gets STANDARD instead of PUSH.
        boolean pushNotificationsDisabledInPolicy = pushSupported && pushNotificationsWasDisabled(station);
        if (pushNotificationsDisabledInPolicy) {
            LOGGER.trace("Push notifications was disabled in policy and station is supporting them => standard sync delay");
            return FrameDelayType.STANDARD;
        }
        return evaluateDefault(pushSupported);
    }


    private FrameDelayType evaluateForMasterAgentDeployment(boolean pushSupported) {
        // Push support still wins here: a deploying master agent that supports push gets the push
        // delay.
        return pushSupported ? FrameDelayType.PUSH : FrameDelayType.MASTER_AGENT_PERFORMING_DEPLOYMENT;
    }

    private FrameDelayType evaluateDefault(boolean pushSupported) {
        return pushSupported ? FrameDelayType.PUSH : FrameDelayType.STANDARD;
    }

    /**
     * Compares the file, mail and web shields in that order and returns true at the first
     * difference between the policy (installable and enabled) and the state in the station's
     * business record. A station with no such record never gets a shortened sync.
     */
    private boolean shieldChangeDetected(Station station) {
        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station);
        if (avastBusiness == null) {
            // no information about shield state on the station -> no shortened sync
            return false;
        }
        // check if shield state in Avast Business is the same as policy has for this station
        boolean fileShieldEnabled = managedSettings.query().isInstallableAndEnabledFileSystemShield(station.getEffectivePolicyId(), station);
        boolean mailShieldEnabled = managedSettings.query().isInstallableAndEnabledMailShield(station.getEffectivePolicyId(), station);
        boolean webShieldEnabled = managedSettings.query().isInstallableAndEnabledWebShield(station.getEffectivePolicyId(), station);
        if (fileShieldEnabled != avastBusiness.isFileShieldState()) {
            LOGGER.trace("File shield in policy [{}] is not equal with state on device [{}] => shortened sync delay",
                fileShieldEnabled ? "on" : "off", avastBusiness.isFileShieldState()? "on" : "off");
            return true;
        }
        if (mailShieldEnabled != avastBusiness.isMailShieldState()) {
            LOGGER.trace("Mail shield in policy [{}] is not equal with state on device [{}] => shortened sync delay",
                mailShieldEnabled ? "on" : "off", avastBusiness.isMailShieldState() ? "on" : "off");
            return true;
        }
        if (webShieldEnabled != avastBusiness.isWebShieldState()) {
            LOGGER.trace("Web shield in policy [{}] is not equal with state on device [{}] => shortened sync delay",
                webShieldEnabled ? "on" : "off", avastBusiness.isWebShieldState() ? "on" : "off");
            return true;
        }
        return false;
    }

    private boolean pushNotificationsWasDisabled(Station station) {
        // Reads the push setting from the station's effective policy for its platform; the caller
        // has already ensured the effective policy id is non-null.
        boolean pushNotificationsEnabled = managedSettings.query().isPushNotificationEnabled(station.getEffectivePolicyId(), station.getPlatform());
        return !pushNotificationsEnabled;
    }
}
