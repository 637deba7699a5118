/*
 * Exercises a SupportedServicesFilter built from the AV, patch and VPN rules. Each test checks one
 * rule: the agent version threshold, refusals by OS or platform, agents with no platform, OS or
 * version, and services that no rule covers. All three rules get the same AgentSettings instance,
 * so a change to it in a test changes their verdicts. JUnit creates a new test instance for each
 * test, so such a change does not carry over to other tests.
 */
package com.avast.bc.agent.impl.rule;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.model.Agent;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.dm.model.EndpointService;

import java.util.List;

import org.junit.jupiter.api.Test;

class SupportedServicesFilterTest {

    private final AgentSettings settings = new AgentSettings();
    private final SupportedServicesFilter filter = new SupportedServicesFilter(List.of(
            new AvServiceSupportingRule(settings), new PatchServiceSupportingRule(settings), new VpnServiceSupportingRule(settings)));

    /**
     * Sets only platform, OS and version; every other agent field keeps its default.
     */
    private static Agent agent(DevicePlatform platform, DeviceOs os, String version) {
        Agent agent = new Agent();
        agent.setPlatform(platform);
        agent.setOs(os);
        agent.setAgentVersion(version);
        return agent;
    }

    @Test
    void patchNeedsAgentFourSixOnSupportedWindows() {
        // 4.6 and 5.0 pass while 4.5 and 3.9 fail, so the patch threshold is 4.6 inclusive on
        // Windows 10.
        assertThat(filter.isSupported(agent(DevicePlatform.WIN, DeviceOs.WIN_10, "4.6"), EndpointService.PATCH)).isTrue();
        assertThat(filter.isSupported(agent(DevicePlatform.WIN, DeviceOs.WIN_10, "5.0"), EndpointService.PATCH)).isTrue();
        assertThat(filter.isSupported(agent(DevicePlatform.WIN, DeviceOs.WIN_10, "4.5"), EndpointService.PATCH)).isFalse();
        assertThat(filter.isSupported(agent(DevicePlatform.WIN, DeviceOs.WIN_10, "3.9"), EndpointService.PATCH)).isFalse();
    }

    @Test
    void deniedOsOrUnlistedPlatformRefusesTheService() {
        // Server 2008 is refused patch but allowed VPN, so a refusal comes from the rule for that
        // one service.
        assertThat(filter.isSupported(agent(DevicePlatform.WIN_SERVER, DeviceOs.WIN_SERVER_2008, "4.6"), EndpointService.PATCH)).isFalse();
        assertThat(filter.isSupported(agent(DevicePlatform.WIN_SERVER, DeviceOs.WIN_SERVER_2008, "4.6"), EndpointService.VPN)).isTrue();
        // A Mac agent is refused VPN yet allowed AV at the same version.
        assertThat(filter.isSupported(agent(DevicePlatform.MAC, DeviceOs.MAC_OSX, "4.6"), EndpointService.VPN)).isFalse();
        assertThat(filter.isSupported(agent(DevicePlatform.MAC, DeviceOs.MAC_OSX, "4.6"), EndpointService.AV)).isTrue();
    }

    @Test
    void missingDataRefusesOnlyUnderTheAggressiveFilter() {
        Agent unknown = agent(null, null, null);

        // With default settings an agent with no data is refused patch, but AV is still allowed.
        assertThat(filter.isSupported(unknown, EndpointService.PATCH)).isFalse();
        assertThat(filter.isSupported(unknown, EndpointService.AV)).isTrue();

        // Turning off the aggressive filter lets the same agent with no data have patch.
        settings.setAggressiveSupportedServicesFilter(false);
        assertThat(filter.isSupported(unknown, EndpointService.PATCH)).isTrue();
    }

    @Test
    void serviceWithoutRuleIsSupported() {
        // None of the three rules covers device management, so it passes even for an agent at
        // version 1.0.
        assertThat(filter.isSupported(agent(DevicePlatform.MAC, DeviceOs.MAC_OSX, "1.0"), EndpointService.DEVICE_MANAGEMENT)).isTrue();
    }
}
