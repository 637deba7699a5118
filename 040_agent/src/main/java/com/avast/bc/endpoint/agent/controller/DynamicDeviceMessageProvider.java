/*
 * Decides which push commands an agent gets when it contacts the server. getMessages first checks
 * whether the agent's record marks it for removal. If it does, the only message is an uninstall.
 * Otherwise it may add a devices message for pending changes, and an update-available plus update
 * pair when an upgrade URL is offered. Each message is built through the push service's builder
 * and targeted at the agent, and each decision is logged with the agent's id and uuid.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentStatus;
import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.common.util.IdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
class DynamicDeviceMessageProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicDeviceMessageProvider.class);

    private final DevicePushService devicePushService;
    private final AgentUpgrade agentUpgrade;

    @Inject
    public DynamicDeviceMessageProvider(DevicePushService devicePushService, AgentUpgrade agentUpgrade) {
        this.agentUpgrade = agentUpgrade;
        this.devicePushService = devicePushService;
    }

    /**
     * Returns a new list in send order. The list is empty when the agent is not being removed, has
     * no pending changes and has no upgrade available.
     */
    List<DeviceMessage> getMessages(Agent agent) {
        var messages = new ArrayList<DeviceMessage>();
        // Uninstall shuts out every other message, so a removed agent never also gets a devices or
        // upgrade command.
        if (deviceWasTrashed(agent)) {
            LOGGER.info("Sending UNINSTALL command to agent with id [{}] agent uuid [{}]",
                    agent.getAgentId(),
                    IdUtil.idAsString(agent.getId()));
            messages.add(devicePushService.newMessage().targeting(agent).uninstall().get());
        } else {
            if (agent.getPendingChanges()) {
                LOGGER.info("Sending DEVICES command to agent with id [{}] agent uuid [{}]",
                        agent.getAgentId(),
                        IdUtil.idAsString(agent.getId()));
                messages.add(devicePushService.newMessage().targeting(agent).devices().get());
            }

            Optional<String> maybeUpgradeUrl = agentUpgrade.getUpgradeUrlIfAvailable(agent);
            if (maybeUpgradeUrl.isPresent()) {
                LOGGER.info("Sending UPDATE_AVAILABLE command to agent with id  [{}] agent uuid [{}]",
                        agent.getAgentId(),
                        IdUtil.idAsString(agent.getId()));
                // An available upgrade yields two messages in this order: update-available
                // carrying the URL, then a plain update command.
                messages.add(devicePushService.newMessage()
                        .targeting(agent)
                        .updateAvailable(maybeUpgradeUrl.get())
                        .get());
                LOGGER.info("Sending UPDATE command to agent with id [{}] agent uuid [{}]",
                        agent.getAgentId(),
                        IdUtil.idAsString(agent.getId()));
                messages.add(devicePushService.newMessage().targeting(agent).update().get());
            }
        }
        return messages;

    }

    /**
     * An invalid record with status UNINSTALLED or UNINSTALL_INITIATED gives true. An invalid
     * record with any other status logs a warning and gives false. A valid record gives true only
     * for UNINSTALL_INITIATED.
     */
    private boolean deviceWasTrashed(Agent agent) {
        if (!agent.isValid()) {
            if (agent.getStatus() == AgentStatus.UNINSTALLED || agent.getStatus() == AgentStatus.UNINSTALL_INITIATED) {
                LOGGER.info(
                        "Agent will be uninstalled because agent record is NOT valid. Agent with id [{}] agent uuid [{}]",
                        agent.getAgentId(),
                        IdUtil.idAsString(agent.getId()));
                return true;
            }
            // This warning fills its first placeholder with the uuid and its second with the
            // status.
            LOGGER.warn(
                    "[station-device] Agent with id [{}] with status [{}] that is marked as invalid is still trying to communicate.",
                    IdUtil.idAsString(agent.getId()),
                    agent.getStatus());
            return false;
        }
        if (agent.getStatus() == AgentStatus.UNINSTALL_INITIATED) {
            LOGGER.info(
                    "Agent will be uninstalled because agent has status UNINSTALL_INITIATED. Agent with id [{}] agent uuid [{}]",
                    agent.getAgentId(),
                    IdUtil.idAsString(agent.getId()));
            return true;
        }
        return false;
    }
}
