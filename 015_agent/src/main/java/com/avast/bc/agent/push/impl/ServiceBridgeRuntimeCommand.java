/*
 * Describes a command for a service bridge on an endpoint; the push service serializes it to JSON
 * and queues it as the parameter of a runtime_command message. It pairs a target with a nested
 * command. The target is kept as a ServiceBridgeId enum that links an EndpointService to its
 * bridge id string, and the nested command holds a command id and an optional payload. Code uses
 * one constructor with a service and a command id, and Jackson uses the other when reading JSON
 * with "target" and "command" properties. equals and hashCode compare the target and the nested
 * command, so two instances built from the same service and command id are equal.
 */
package com.avast.bc.agent.push.impl;

import com.avast.dm.model.EndpointService;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

import java.util.Arrays;

public class ServiceBridgeRuntimeCommand {

    /**
     * Never null, because both constructors resolve it through a lookup that throws instead of
     * returning null.
     */
    private final ServiceBridgeId serviceBridgeId;
    private final ServiceBridgeCommand command;

    private enum ServiceBridgeId {

        /**
         * Only PATCH and VPN have bridge ids; forService rejects every other EndpointService.
         */
        PATCH(EndpointService.PATCH, "sb_patch"),
        VPN(EndpointService.VPN, "sb_vpn");

        private final EndpointService service;
        private final String serviceBridgeId;

        ServiceBridgeId(EndpointService service, String serviceBridgeId) {
            this.service = service;
            this.serviceBridgeId = serviceBridgeId;
        }

        public EndpointService getService() {
            return service;
        }

        public String getServiceBridgeId() {
            return serviceBridgeId;
        }

        static ServiceBridgeId forService(EndpointService service) {
            // Linear search over the constants by enum identity; an unmapped or null service ends
            // in IllegalArgumentException naming it.
            return Arrays.stream(values()).filter(s -> s.service == service).findAny()
                .orElseThrow(() -> new IllegalArgumentException(
                    String.format("Service bridge messages not supported for service [%s].", service))
                );
        }

        static ServiceBridgeId fromServiceBridgeId(String serviceBridgeId) {
            // Used when reading JSON: "sb_vpn" gives VPN, and any other string, including null,
            // gives IllegalArgumentException.
            return Arrays.stream(values()).filter(s -> s.serviceBridgeId.equals(serviceBridgeId)).findAny()
                .orElseThrow(() -> new IllegalArgumentException(
                    String.format("Service bridge ID [%s] not supported.", serviceBridgeId)
                ));
        }

    }


    @JsonCreator
    public ServiceBridgeRuntimeCommand(
        @JsonProperty(value = "target", required = true) String target,
        @JsonProperty(value = "command", required = true) ServiceBridgeCommand command
    ) {
        // The target must be one of the known bridge ids; otherwise construction fails with
        // IllegalArgumentException.
        this.serviceBridgeId = ServiceBridgeId.fromServiceBridgeId(target);
        this.command = command;
    }

    public ServiceBridgeRuntimeCommand(EndpointService service, String command) {
        this.serviceBridgeId = ServiceBridgeId.forService(service);
        // Commands built in code never carry a payload; for example, (VPN, "restart") becomes
        // target "sb_vpn" with cmdId "restart" and a null payload.
        this.command = new ServiceBridgeCommand(command, null);
    }

    /**
     * Serializes the enum as its bridge id string, the same form that the JSON constructor expects
     * to read back.
     */
    @JsonProperty("target")
    public String getServiceBridgeId() {
        return serviceBridgeId.getServiceBridgeId();
    }

    /**
     * Left out of JSON, since the service can be recovered from the target.
     */
    @JsonIgnore
    public EndpointService getService() {
        return serviceBridgeId.getService();
    }

    public ServiceBridgeCommand getCommand() {
        return command;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceBridgeRuntimeCommand)) {
            return false;
        }
        ServiceBridgeRuntimeCommand that = (ServiceBridgeRuntimeCommand) o;
        // Guava's Objects.equal is null-safe, so a null nested command compares without throwing.
        return Objects.equal(serviceBridgeId, that.serviceBridgeId) &&
            Objects.equal(command, that.command);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(serviceBridgeId, command);
    }

    private static class ServiceBridgeCommand {

        /**
         * Written and read as "cmdId" in JSON and required when reading, while payload is
         * optional.
         */
        private final String commandId; //Command ID
        private final String payload;

        @JsonCreator
        private ServiceBridgeCommand(
            @JsonProperty(value = "cmdId", required = true) String commandId,
            @JsonProperty(value = "payload") String payload
        ) {
            this.commandId = commandId;
            this.payload = payload;
        }

        @JsonProperty("cmdId")
        public String getCommandId() {
            return commandId;
        }

        public String getPayload() {
            return payload;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ServiceBridgeCommand)) {
                return false;
            }
            ServiceBridgeCommand that = (ServiceBridgeCommand) o;
            return Objects.equal(commandId, that.commandId) &&
                Objects.equal(payload, that.payload);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(commandId, payload);
        }

    }

}
