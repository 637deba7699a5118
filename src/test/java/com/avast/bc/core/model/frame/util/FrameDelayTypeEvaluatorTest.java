/*
 * Tests for FrameDelayTypeEvaluator, which picks a FrameDelayType for a client from its station,
 * its effective policy, its master agent state and whether push was requested. setUp stubs a
 * Windows workstation whose effective policy enables push notifications and which has no master
 * agent. The helpers then add shield settings or a running remote deployment. Before each test the
 * REMOTE_DEPLOYMENT toggle's static manager is replaced with a mock, and after each test it is
 * cleared, so the toggle stays off unless a test turns it on.
 */
package com.avast.bc.core.model.frame.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.SettingQuery;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.remotedeployment.RemoteDeploymentUserService;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.togglz.core.Feature;
import org.togglz.core.manager.FeatureManager;

class FrameDelayTypeEvaluatorTest {

    private static final ByteString CLIENT = ByteString.copyFromUtf8("client");
    private static final ByteString POLICY = ByteString.copyFromUtf8("policy");

    private final StationService stations = mock(StationService.class);
    private final AvastBusinessManager avastBusinesses = mock(AvastBusinessManager.class);
    private final ManagedSettings managedSettings = mock(ManagedSettings.class);
    private final SettingQuery settings = mock(SettingQuery.class);
    private final AvmMasterAgentService masterAgents = mock(AvmMasterAgentService.class);
    private final RemoteDeploymentUserService deployments = mock(RemoteDeploymentUserService.class);
    private final FeatureManager featureManager = mock(FeatureManager.class);
    /**
     * Station and device mocks returned for CLIENT; the device's own getters are left unstubbed.
     */
    private final Station station = mock(Station.class);
    private final AvastBusiness device = mock(AvastBusiness.class);
    private final FrameDelayTypeEvaluator evaluator = new FrameDelayTypeEvaluator(stations, mock(PolicyDao.class),
            avastBusinesses, managedSettings, masterAgents, deployments);

    @BeforeEach
    void setUp() {
        // The toggle's manager is static; setting it here and clearing it in tearDown keeps the
        // mock's answers inside this class.
        BusinessConsoleFeature.REMOTE_DEPLOYMENT.setFeatureManager(featureManager);
        when(stations.getByClientId(CLIENT)).thenReturn(station);
        when(station.getPlatform()).thenReturn(StationPlatform.WIN_WKS);
        when(station.getEffectivePolicyId()).thenReturn(POLICY);
        when(managedSettings.query()).thenReturn(settings);
        when(avastBusinesses.getByStation(station)).thenReturn(device);
        // By default there is no master agent, so deployment checks have nothing to act on unless
        // deploymentRunning replaces this stub.
        when(masterAgents.getByStationId(any())).thenReturn(Optional.empty());
        when(settings.isPushNotificationEnabled(POLICY, StationPlatform.WIN_WKS)).thenReturn(true);
    }

    @AfterEach
    void tearDown() {
        BusinessConsoleFeature.REMOTE_DEPLOYMENT.setFeatureManager(null);
    }

    /**
     * Sets what the policy reports for the file system, mail and web shields, for any policy id
     * and platform.
     */
    private void shieldsInPolicy(boolean file, boolean mail, boolean web) {
        when(settings.isInstallableAndEnabledFileSystemShield(any(), any())).thenReturn(file);
        when(settings.isInstallableAndEnabledMailShield(any(), any())).thenReturn(mail);
        when(settings.isInstallableAndEnabledWebShield(any(), any())).thenReturn(web);
    }

    /**
     * Makes every feature toggle active and stubs an active, deploy-enabled master agent with a
     * public key and one listed deployment.
     */
    private void deploymentRunning() {
        when(featureManager.isActive(any(Feature.class))).thenReturn(true);
        MasterAgent masterAgent = mock(MasterAgent.class);
        when(masterAgent.isDeployEnabled()).thenReturn(true);
        when(masterAgent.getStatus()).thenReturn(MasterAgentMasterStatus.ACTIVE);
        when(masterAgent.hasPublicKey()).thenReturn(true);
        when(masterAgents.getByStationId(any())).thenReturn(Optional.of(masterAgent));
        when(deployments.listDeployments(any())).thenReturn(Collections.singletonList(mock(RemoteDeploymentView.class)));
    }

    /**
     * With no station, only the push flag counts: true gives PUSH and false gives STANDARD.
     */
    @Test
    void unknownStationGetsOnlyThePushOrStandardDelay() {
        when(stations.getByClientId(CLIENT)).thenReturn(null);

        assertThat(evaluator.evaluateDelayType(CLIENT, true)).isEqualTo(FrameDelayType.PUSH);
        assertThat(evaluator.evaluateDelayType(CLIENT, false)).isEqualTo(FrameDelayType.STANDARD);
    }

    @Test
    void shieldDifferingFromPolicyShortensTheDelayEvenWithPush() {
        // Only the mail shield is reported as installable and enabled in the policy, and the
        // result is SHORT even though push was requested.
        shieldsInPolicy(false, true, false);

        assertThat(evaluator.evaluateDelayType(CLIENT, true)).isEqualTo(FrameDelayType.SHORT);
    }

    @Test
    void pushDisabledInPolicyFallsBackToStandard() {
        // All shields are off and push is disabled in the effective policy, so a push request
        // still gives STANDARD.
        shieldsInPolicy(false, false, false);
        when(settings.isPushNotificationEnabled(POLICY, StationPlatform.WIN_WKS)).thenReturn(false);

        assertThat(evaluator.evaluateDelayType(CLIENT, true)).isEqualTo(FrameDelayType.STANDARD);
    }

    @Test
    void runningDeploymentOutranksShieldMismatchForStationsWithoutPush() {
        // With a deployment running and all three shields on, a client without push gets the
        // deployment delay, while a push client still gets PUSH.
        deploymentRunning();
        shieldsInPolicy(true, true, true);

        assertThat(evaluator.evaluateDelayType(CLIENT, false)).isEqualTo(FrameDelayType.MASTER_AGENT_PERFORMING_DEPLOYMENT);
        assertThat(evaluator.evaluateDelayType(CLIENT, true)).isEqualTo(FrameDelayType.PUSH);
    }

    @Test
    void stationWithoutEffectivePolicyIsNotCheckedForShields() {
        // All shields are reported on, yet with no effective policy the result depends only on the
        // push flag.
        when(station.getEffectivePolicyId()).thenReturn(null);
        shieldsInPolicy(true, true, true);

        assertThat(evaluator.evaluateDelayType(CLIENT, false)).isEqualTo(FrameDelayType.STANDARD);
        assertThat(evaluator.evaluateDelayType(CLIENT, true)).isEqualTo(FrameDelayType.PUSH);
    }
}
