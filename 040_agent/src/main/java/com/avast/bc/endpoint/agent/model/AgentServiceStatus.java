/*
 * Defines the agent-side service statuses, each with a numeric id and optionally a
 * ServiceBridgeStatus and an InstallationFailure it corresponds to. The custom Jackson serializer
 * and deserializer make the enum travel in JSON as its bare integer id rather than its name.
 * fromId turns an incoming id back into a constant. fromServiceBridgeStatus goes the other way,
 * from a bridge status to the single failure-free constant carrying it.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.bc.agent.model.InstallationFailure;
import com.avast.bc.endpoint.agent.serializer.AgentServiceStatusJsonDeserializer;
import com.avast.bc.endpoint.agent.serializer.AgentServiceStatusJsonSerializer;
import com.avast.dm.model.ServiceBridgeStatus;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@JsonSerialize(using = AgentServiceStatusJsonSerializer.class)
@JsonDeserialize(using = AgentServiceStatusJsonDeserializer.class)
public enum AgentServiceStatus {
    /**
     * NONE and RESTART_REQUIRED have no bridge status, so getStatus returns empty for them. NONE
     * is also what fromId falls back to.
     */
    NONE(0, null, null),
    GENERAL_INSTALL_FAILURE(1, ServiceBridgeStatus.INSTALL_NEEDED, InstallationFailure.GENERAL),
    DOWNLOAD_FAILED(2, ServiceBridgeStatus.INSTALL_NEEDED, InstallationFailure.DOWNLOAD_FAILED),
    INSTALL_NEEDED(3, ServiceBridgeStatus.INSTALL_NEEDED, null),
    INSTALLED(4, ServiceBridgeStatus.INSTALLED, null),
    UNINSTALL_NEEDED(5, ServiceBridgeStatus.UNINSTALL_NEEDED, null),
    UNINSTALLED(6, ServiceBridgeStatus.UNINSTALLED, null),
    RESTART_REQUIRED(7, null, null);

    private final int id;
    private final ServiceBridgeStatus status;
    private final InstallationFailure failure;

    AgentServiceStatus(int id, ServiceBridgeStatus status, InstallationFailure failure) {
        this.id = id;
        this.status = status;
        this.failure = failure;
    }

    /**
     * Scans all constants linearly and never throws; an id with no match, such as 99, yields NONE.
     * The ids are distinct, so findAny can find at most one match.
     */
    public static AgentServiceStatus fromId(int id) {
        return Arrays.stream(AgentServiceStatus.values()).filter(v -> v.id == id).findAny().orElse(NONE);
    }

    /**
     * The failure filter drops GENERAL_INSTALL_FAILURE and DOWNLOAD_FAILED, so INSTALL_NEEDED maps
     * only to the INSTALL_NEEDED constant. A null argument matches both NONE and RESTART_REQUIRED.
     */
    public static AgentServiceStatus fromServiceBridgeStatus(ServiceBridgeStatus serviceBridgeStatus) {
        List<AgentServiceStatus> possibleStatuses = Arrays.stream(AgentServiceStatus.values())
                .filter(v -> v.failure == null)
                .filter(v -> v.status == serviceBridgeStatus)
                .collect(Collectors.toList());
        // Requires exactly one candidate. Two matches (as with null) or none both end in
        // IllegalArgumentException.
        if (possibleStatuses.size() != 1) {
            throw new IllegalArgumentException(String.format("Unable to map ServiceBridgeStatus [%s] to AgentServiceStatus.", serviceBridgeStatus));
        }
        return possibleStatuses.get(0);
    }

    public int getId() {
        return id;
    }

    public Optional<ServiceBridgeStatus> getStatus() {
        return Optional.ofNullable(status);
    }

    public Optional<InstallationFailure> getFailure() {
        return Optional.ofNullable(failure);
    }
}
