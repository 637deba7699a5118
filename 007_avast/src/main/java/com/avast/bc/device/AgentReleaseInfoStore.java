package com.avast.bc.device;

import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.google.protobuf.ByteString;

/**
 * Both methods work from agent-side inputs: the latest release must satisfy brand, platform and
 * classifier together, and the view is built from the agent's serialized proto bytes.
 */
public interface AgentReleaseInfoStore {

    /**
     * Latest release info for agent (contains intersection of brand availability, selected classifier and platform
     * that agent supports)
     *
     * @param brand      user request context brand
     * @param os         device operating system
     * @param classifier request context classifier
     * @return best constrained latest release
     */
    AgentReleaseInfo getLatestAgentReleaseInfo(Brand brand, DevicePlatform os, ReleaseInfoClassifier classifier);

    /**
     * Creates view for current actual agent attributes of the device's agent
     *
     * @param deviceId device ID
     * @return view dto
     */
    ReleaseInfoView compileAgentView(ByteString deviceId);

}
