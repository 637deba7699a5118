/*
 * Assigns one fixed setting to stations, either by station id or by agent id. Agent ids are first
 * resolved through the agent service to their station id, then handled like a direct station
 * assignment. Every path builds a request carrying the held setting id and the assign mode, and
 * passes it to the policy assignment service.
 */
package com.avast.bc.policy.settings.impl;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.policy.settings.SettingAssignmentProcessor;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.google.protobuf.ByteString;

import java.util.Collection;

public final class SettingAssignmentProcessorImpl implements SettingAssignmentProcessor {

    /**
     * Fixed per instance, so every request this object sends carries this same setting.
     */
    private final ByteString managedSettingId;
    private final PolicyAssignmentService assignmentService;
    private final AgentService agentService;

    public SettingAssignmentProcessorImpl(ByteString managedSettingId, PolicyAssignmentService assignmentService, AgentService agentService) {
        this.managedSettingId = managedSettingId;
        this.assignmentService = assignmentService;
        this.agentService = agentService;
    }

    @Override
    public void toDevice(ByteString deviceId) {
        assignmentService.assignPolicy(
            PolicyAssignmentRequest.newRequest()
                .assignPolicy(managedSettingId)
                .forStationId(deviceId)
                .useAssign()
                .request());
    }

    @Override
    public void toDevices(Collection<ByteString> deviceIds) {
        // All ids go out in one request rather than one call per device.
        assignmentService.assignPolicy(
            PolicyAssignmentRequest.newRequest()
                .forStationIds(deviceIds)
                .assignPolicy(managedSettingId)
                .useAssign()
                .request());
    }

    @Override
    public void toDeviceByAgentId(ByteString agentId) {
        // An unknown agent id throws, and no assignment request is sent.
        Agent agent = agentService.getByAgentId(agentId).orElseThrow(() -> new BusinessConsoleException("No agent with id " + IdUtil.idAsString(agentId) + " found."));
        ByteString stationId = agent.getStationId();
        toDevice(stationId);
    }

    @Override
    public void toDevicesByAgentId(Collection<ByteString> agentIds) {
        // Agents are handled one at a time, so a missing agent stops the loop after earlier
        // agents' requests have already been sent.
        agentIds.forEach(this::toDeviceByAgentId);
    }
}
