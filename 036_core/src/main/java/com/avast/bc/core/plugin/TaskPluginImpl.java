/*
 * Handles the task-related messages a device sends under the "task" plugin id: a status report, a
 * cargo result, an uninstall request and a farewell notice. Each handler converts the incoming
 * protobuf message to a model, passes it with the sender id to one of the injected services, and
 * wraps any result the service returns as protobuf bytes in a reply frame addressed to the sender.
 * Status replies are built with buildStatusFrameResponse and the other replies with buildFrame.
 * Both are inherited from AbstractPlugin and attach the current shard context.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.gpbconverter.cargo.CargoCtlConverter;
import com.avast.bc.core.model.gpbconverter.cargo.CargoRConverter;
import com.avast.bc.core.model.gpbconverter.task.DeployAgentConverter;
import com.avast.bc.core.model.gpbconverter.task.TaskFrameConverter;
import com.avast.bc.core.model.gpbconverter.task.TaskStatusesConverter;
import com.avast.bc.core.model.gpbconverter.task.UninstallClientConverter;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.policy.tasks.core.TaskAgentInjectorService;
import com.avast.bc.policy.tasks.core.TaskAgentUninstallService;
import com.avast.bc.policy.tasks.core.TaskClientSyncService;
import com.avast.bc.policy.tasks.core.model.client.DeployAgent;
import com.avast.bc.policy.tasks.core.model.client.TaskClientFrame;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatuses;
import com.avast.bc.policy.tasks.core.model.client.UninstallClient;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.proto.Cargo;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.proto.Tasks;
import com.avast.bc.station.cargo.CargoCtl;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registered as an injectable bean. The services are set once in the constructor, and every call
 * passes the sender id explicitly, so the instance keeps no per-sender state.
 */
@Named
public class TaskPluginImpl extends AbstractPlugin implements TaskPlugin {
    private final TaskClientSyncService taskClientSyncService;
    private final TaskAgentInjectorService taskAgentInjectorService;
    private final TaskAgentUninstallService taskAgentUninstallService;
    private final StationServiceObsolete stationService;

    @Inject
    public TaskPluginImpl(FrameSource frameSource, TaskClientSyncService taskClientSyncService, TaskAgentInjectorService taskAgentInjectorService, TaskAgentUninstallService taskAgentUninstallService, StationServiceObsolete stationService) {
        // The frame source goes to the superclass, which uses it to build every reply frame
        // produced here.
        super(frameSource);
        this.taskClientSyncService = taskClientSyncService;
        this.taskAgentInjectorService = taskAgentInjectorService;
        this.taskAgentUninstallService = taskAgentUninstallService;
        this.stationService = stationService;
    }

    @Override
    public String id() {
        // This is the key under which PluginRepository registers the plugin, so frames whose
        // plugin id is "task" are dispatched here.
        return PluginId.PLUGIN_TASK_ID.getValue();
    }

    @Override
    public boolean isStatusProcessingNecessary(Tasks.TaskStatuses deviceStatus, ByteString deviceId) {
        // Answers true for every status and every device, so this check never filters a status
        // out.
        return true;
    }

    @Override
    public Class<Tasks.TaskStatuses> getStatusPayloadClass() {
        return Tasks.TaskStatuses.class;
    }

    /**
     * Runs up to four independent steps and returns one reply frame for each step that produced
     * something, always in this order: cargo control, task frame, uninstall command, agent
     * deployment. A null status yields an empty list, not an error. The list is mutable, and
     * PluginInvokerImpl replaces its elements in place to copy the status checksum.
     */
    @Timed
    @Override
    public List<Frame> processStatus(Tasks.TaskStatuses taskStatusesGpb, ByteString senderId) throws Exception {
        List<Frame> frames = new LinkedList<>();
        if (taskStatusesGpb != null) {
            TaskClientStatuses taskStatuses = new TaskStatusesConverter().toModel(taskStatusesGpb);
            // Only the cargo part of the status is passed here. The service may answer with a
            // control message that acknowledges or queries cargo items.
            Optional<CargoCtl> cargoCtl = taskClientSyncService.processCargoStatus(senderId, taskStatuses.getCargoStatus());
            // A control message with no acks and no queries carries nothing for the device, so no
            // frame is sent. For example, ackCount 0 with queryCount 2 still produces a frame.
            if (cargoCtl.isPresent() && (cargoCtl.get().getAckCount() != 0 || cargoCtl.get().getQueryCount() != 0)) {
                Frame frame = buildStatusFrameResponse(
                                PluginPayloadType.CargoCtl,
                                new CargoCtlConverter().toGpb(cargoCtl.get()).toByteString(),
                                senderId);
                frames.add(frame);
            }
            // The whole converted status drives task synchronisation, not just its cargo part. An
            // absent result means no task frame is sent.
            Optional<TaskClientFrame> taskClientFrame = taskClientSyncService.processTaskStatus(senderId, taskStatuses);
            if (taskClientFrame.isPresent()) {
                Frame frame = buildStatusFrameResponse(
                                PluginPayloadType.Task,
                                new TaskFrameConverter().toGpb(taskClientFrame.get()).toByteString(),
                                senderId);
                frames.add(frame);
            }
            // Uninstall and agent deployment are checked on every status report, whatever it
            // contains, so a pending command is resent on each report for as long as the service
            // returns one.
            Optional<UninstallClient> uninstallClient = taskAgentUninstallService.ensureClientUnInstallation(senderId);
            if (uninstallClient.isPresent()) {
                Frame frame = buildStatusFrameResponse(
                                PluginPayloadType.UninstallClient,
                                new UninstallClientConverter().toGpb(uninstallClient.get()).toByteString(),
                                senderId);
                frames.add(frame);
            }
            // This service returns java.util.Optional rather than the Guava Optional the other
            // services use, hence the fully qualified type.
            java.util.Optional<DeployAgent> maybeAgentDeploy = taskAgentInjectorService.ensureDeployAgent(senderId);
            if (maybeAgentDeploy.isPresent()) {
                Frame frame = buildStatusFrameResponse(
                                PluginPayloadType.DeployAgent,
                                new DeployAgentConverter().toGpb(maybeAgentDeploy.get()).toByteString(),
                                senderId);
                frames.add(frame);
            }
        }
        return frames;
    }

    /**
     * Ignores the content of the request and queries the service by sender id alone. Returns null,
     * not an empty frame, when no uninstall is due, so callers must check for null. The reply is
     * built with buildFrame, not as a status response.
     */
    @Override
    @Timed
    public Frame ensureClientUninstallation(Tasks.UninstallClient uninstallClientGpb, ByteString senderId) throws Exception {
        Frame frame = null;
        Optional<UninstallClient> uninstallClient = taskAgentUninstallService.ensureClientUnInstallation(senderId);
        if (uninstallClient.isPresent()) {
            frame = buildFrame(
                            PluginPayloadType.UninstallClient,
                            new UninstallClientConverter().toGpb(uninstallClient.get()).toByteString(),
                            senderId);
        }
        return frame;
    }

    /**
     * The farewell payload itself is not used; only the sender id is passed on.
     */
    @Override
    @Timed
    public void processClientFarewell(SystemPayload.ClientInstallation clientInstallation, ByteString senderId) throws Exception {
        stationService.processClientFarewell(senderId);
    }

    /**
     * Converts the cargo result and lets the service record it. As in processStatus, a control
     * reply is added only when it has at least one ack or one query; otherwise the returned list
     * is empty.
     */
    @Timed
    @Override
    public List<Frame> receiveCargo(Cargo.CargoR cargoResult, ByteString senderId) throws Exception {
        List<Frame> frames = new LinkedList<>();
        Optional<CargoCtl> cargoCtl = taskClientSyncService.receiveCargo(senderId, new CargoRConverter().toModel(cargoResult));
        if (cargoCtl.isPresent() && (cargoCtl.get().getAckCount() != 0 || cargoCtl.get().getQueryCount() != 0)) {
            Frame frame = buildFrame(
                            PluginPayloadType.CargoCtl,
                            new CargoCtlConverter().toGpb(cargoCtl.get()).toByteString(),
                            senderId);
            frames.add(frame);
        }
        return frames;
    }
}
