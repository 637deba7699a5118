/*
 * Immutable value that pairs an agent id in raw bytes with the instant it became outdated.
 * toString lists both fields through MoreObjects for logging.
 */
package com.avast.bc.endpoint.agent.controller.resource;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.time.Instant;

public class OutdatedAgentResource {

    private final ByteString agentId;
    private final Instant outdatedSince;

    public OutdatedAgentResource(ByteString agentId, Instant outdatedSince) {
        this.agentId = agentId;
        this.outdatedSince = outdatedSince;
    }

    public ByteString getAgentId() {
        return agentId;
    }

    public Instant getOutdatedSince() {
        return outdatedSince;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("agentId", agentId)
                .add("outdatedSince", outdatedSince)
                .toString();
    }
}
