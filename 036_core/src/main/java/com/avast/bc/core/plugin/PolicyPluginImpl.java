/*
 * Passes each policy status from a device to PolicySyncService. When the service returns an update
 * with at least one feature update, it is wrapped in a single Policy frame addressed to the
 * sender.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.policy.settings.core.PolicySyncService;
import com.avast.bc.proto.Policy;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyPluginImpl extends AbstractPlugin implements PolicyPlugin {

    private final PolicySyncService policySyncService;

    @Inject
    public PolicyPluginImpl(
            FrameSource frameSource,
            PolicySyncService policySyncService) {
        super(frameSource);
        this.policySyncService = policySyncService;
    }

    @Override
    public String id() {
        return PluginId.PLUGIN_POLICY_ID.getValue();
    }

    /**
     * Always returns true, so every policy status reaches processPolicyStatus and none is skipped
     * per device.
     */
    @Override
    public boolean isStatusProcessingNecessary(Policy.StatusPolicy deviceStatus, ByteString deviceId) {
        return true;
    }

    @Override
    public Class<Policy.StatusPolicy> getStatusPayloadClass() {
        return Policy.StatusPolicy.class;
    }

    /**
     * Returns an empty list when the service yields null or an update whose feature-update count
     * is zero, so an update with no feature changes is not sent. Otherwise the list holds exactly
     * one frame carrying the serialized update.
     */
    @Timed
    @Override
    @PayloadType(PluginPayloadType.PolicyStatus)
    public List<Frame> processPolicyStatus(Policy.StatusPolicy policyStatus, ByteString senderId) throws Exception {

        List<Frame> frames = new LinkedList<>();

        Policy.PolicyUpdate policy = policySyncService.getPolicyUpdateFromStatus(senderId, policyStatus);

        if (policy != null && policy.getFeatureUpdateCount() != 0) {
            Frame frame = buildStatusFrameResponse(
                    PluginPayloadType.Policy,
                    policy.toByteString(),
                    senderId);
            frames.add(frame);
        }
        return frames;
    }
}
