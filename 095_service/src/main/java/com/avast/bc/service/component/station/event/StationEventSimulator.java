/*
 * Exposes JMX operations that raise station events on demand. Each operation takes a company group
 * id and usually a station id as text, which the parameter descriptions say may be Base64 or UUID.
 * It builds a block with the inherited inExecutionContext(), giving it the shard context derived
 * from the company group id. Inside that block it converts the ids with the inherited toByteString
 * and calls the matching StationEventSimulatorService method. The company group id only picks the
 * shard, except in the two all-devices operations, where it is also the id handed to the service.
 * Nothing is returned to the JMX caller.
 */
package com.avast.bc.service.component.station.event;

import com.avast.bc.common.event.AbstractEventSimulator;
import com.avast.bc.common.transaction.ExecutionContextExecutor;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * The Named annotation makes this an injectable bean. ManagedResource registers it for Spring's
 * JMX export under the given object name, so each public method marked ManagedOperation appears to
 * an operator with the parameter names and descriptions listed above it.
 */
@Named
@ManagedResource(objectName = "event:name=StationEventSimulator", description = "This class simulates various station events.")
public class StationEventSimulator extends AbstractEventSimulator {
    /**
     * Does all the real work: every operation ends in exactly one call on this service and adds no
     * logic of its own beyond id conversion.
     */
    private final StationEventSimulatorService stationEventSimulatorService;

    @Inject
    public StationEventSimulator(ExecutionContextExecutor executionContextExecutor, StationEventSimulatorService stationEventSimulatorService) {
        // The executor is handed to the superclass only. This class never touches it directly and
        // runs every operation through the inherited inExecutionContext() builder.
        super(executionContextExecutor);
        this.stationEventSimulatorService = stationEventSimulatorService;
    }

    @ManagedOperation
    @ManagedOperationParameters({
            // The id parameters accept Base64 or UUID text. offlineDays has an empty description
            // and reaches the service unchanged, with no range check here.
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "offlineDays", description = "")
    })
    public void stationOfflineEvent(String companyGroupId, String stationId, int offlineDays) {
        // The shard context is attached before the action, and call() runs it.
        // toByteString(stationId) sits inside the lambda, so it is evaluated only when the action
        // runs, after the shard is chosen. toShardContext(companyGroupId) is evaluated earlier,
        // while the chain is built.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationOfflineEvent(toByteString(stationId), offlineDays))
                .call();

    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "days", description = ""),
            @ManagedOperationParameter(name = "daysRemaining", description = "")
    })
    public void awaitingActivationCloseToExpirationEvent(String companyGroupId, String stationId, int days, int daysRemaining) {
        // days and daysRemaining pass through unchanged. The service turns them into a
        // close-to-expiration awaiting-activation event for this one station.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.awaitingActivationCloseToExpirationEvent(toByteString(stationId), days, daysRemaining))
                .call();

    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "days", description = ""),
            @ManagedOperationParameter(name = "daysRemaining", description = "")
    })
    public void awaitingActivationFirstAlertToExpirationEvent(String companyGroupId, String stationId, int days, int daysRemaining) {
        // Despite the ToExpiration in its name, this operation calls the service's first-alert
        // method. It produces the same first-alert event as the per-station first-alert path, with
        // days and daysRemaining unchanged.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.awaitingActivationFirstAlertEvent(toByteString(stationId), days, daysRemaining))
                .call();

    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "days", description = ""),
            @ManagedOperationParameter(name = "daysRemaining", description = "")
    })
    public void awaitingActivationAllDevicesFirstAlert(String companyGroupId, int days, int daysRemaining) {
        // companyGroupId is converted twice: once for the shard and once inside the action as the
        // id the service resolves. The service then throws unless the group maps to exactly one
        // company.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.awaitingActivationAllDevicesFirstAlert(toByteString(companyGroupId), days, daysRemaining))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "days", description = ""),
            @ManagedOperationParameter(name = "daysRemaining", description = "")
    })
    public void awaitingActivationAllDevicesCloseToExpiration(String companyGroupId, int days, int daysRemaining) {
        // Same path as the all-devices first alert above, but the service builds the
        // close-to-expiration form of the event over every station it loads for the company.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.awaitingActivationAllDevicesCloseToExpiration(toByteString(companyGroupId), days, daysRemaining))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID")
    })
    public void stationRegisteredEvent(String companyGroupId, String stationId) {
        // The service reads this station through StationService and publishes on the station event
        // bus, not through the inherited publish() used by most other operations.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationRegisteredEvent(toByteString(stationId)))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID")
    })
    public void stationRemovedEvent(String companyGroupId, String stationId) {
        // Mirrors the registered operation: same lookup and same bus, but it produces a removed
        // event.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationRemovedEvent(toByteString(stationId)))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "userName", description = ""),
    })
    public void stationActivatedDomainEvent(String companyGroupId, String stationId, String userName) {
        // userName is passed to the event as given. Nothing here checks it against the station or
        // company.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationActivatedDomainEvent(toByteString(stationId), userName))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "daysNumber", description = ""),
    })
    public void stationVirusDbOutOfDateEvent(String companyGroupId, String stationId, int daysNumber) {
        // daysNumber reaches the event unchanged. Negative or zero values are not rejected here.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationVirusDbOutOfDateEvent(toByteString(stationId), daysNumber))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "days", description = ""),
    })
    public void clientSoftwareOutdatedEvent(String companyGroupId, String stationId, int days) {
        // Loads the station by id and publishes an outdated-client event carrying days as given.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.clientSoftwareOutdatedEvent(toByteString(stationId), days))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "groupName", description = ""),
            @ManagedOperationParameter(name = "isInVirusChest", description = "")
    })
    public void stationThreatBlockedEvent(String companyGroupId, String stationId, String groupName, boolean isInVirusChest) {
        // The service implementation's body is empty for this call. Only the shard context is
        // entered and the station id converted; groupName and isInVirusChest go nowhere.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationThreatBlockedEvent(toByteString(stationId), groupName, isInVirusChest))
                .call();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "stationId", description = "Base64 or UUID"),
            @ManagedOperationParameter(name = "groupName", description = ""),
            @ManagedOperationParameter(name = "isInVirusChest", description = "")
    })
    public void stationThreatDetectedEvent(String companyGroupId, String stationId, String groupName, boolean isInVirusChest) {
        // Same as the blocked-threat operation: the shard context is entered, but the service call
        // publishes nothing.
        inExecutionContext()
                .with(toShardContext(companyGroupId))
                .action(() -> stationEventSimulatorService.stationThreatDetectedEvent(toByteString(stationId), groupName, isInVirusChest))
                .call();
    }
}
