/*
 * Per-agent deployment statistics: an agent id, whether the agent was accessible, a retry count,
 * an error code and an optional error text. Instances are created through the nested Builder,
 * either empty or seeded from an existing instance, and can still be changed afterwards through
 * setters. equals and hashCode cover all five fields, and toString renders the agent id through
 * IdUtil.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class RemoteDeploymentAgentStatistics {
    private ByteString agentId;
    private boolean accessible;
    private int retries;
    private Long errCode;

    /**
     * Jackson leaves errText out of serialized output whenever it is null.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String errText;

    /**
     * Reached only through Builder.build(), which copies each builder field unchanged.
     */
    private RemoteDeploymentAgentStatistics(Builder builder) {
        super();
        this.agentId = builder.agentId;
        this.accessible = builder.accessible;
        this.retries = builder.retries;
        this.errCode = builder.errCode;
        this.errText = builder.errText;
    }

    public ByteString getAgentId() {
        return agentId;
    }

    public void setAgentId(ByteString agentId) {
        this.agentId = agentId;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public Long getErrCode() {
        return errCode;
    }

    public void setErrCode(Long errCode) {
        this.errCode = errCode;
    }

    public String getErrText() {
        return errText;
    }

    public void setErrText(String errText) {
        this.errText = errText;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(agentId, accessible, retries, errCode, errText);
    }

    /**
     * Compares with getClass rather than instanceof, so an instance of a subclass never equals a
     * plain RemoteDeploymentAgentStatistics.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        final RemoteDeploymentAgentStatistics other = (RemoteDeploymentAgentStatistics) obj;
        return Objects.equal(this.agentId, other.agentId)
                && Objects.equal(this.accessible, other.accessible)
                && Objects.equal(this.retries, other.retries)
                && Objects.equal(this.errCode, other.errCode)
                && Objects.equal(this.errText, other.errText);
    }

    @Override
    public String toString() {
        // agentId is rendered through IdUtil.idAsString instead of ByteString's own toString.
        return MoreObjects.toStringHelper(this)
                .add("agentId", IdUtil.idAsString(agentId))
                .add("accessible", accessible)
                .add("retries", retries)
                .add("errCode", errCode)
                .add("errText", errText)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a builder preloaded with every field of the given instance, so a modified copy can
     * be built by overriding only some fields.
     */
    public static Builder builder(RemoteDeploymentAgentStatistics agentStatistics) {
        return new Builder(agentStatistics);
    }

    public static class Builder {
        private ByteString agentId;
        private boolean accessible;
        private int retries;
        private Long errCode;
        private String errText;

        private Builder() {
        }

        public Builder(RemoteDeploymentAgentStatistics agentStatistics) {
            this.agentId = agentStatistics.agentId;
            this.accessible = agentStatistics.accessible;
            this.retries = agentStatistics.retries;
            this.errCode = agentStatistics.errCode;
            this.errText = agentStatistics.errText;
        }

        public Builder withAgentId(ByteString agentId) {
            this.agentId = agentId;
            return this;
        }

        public Builder withAccessible(boolean accessible) {
            this.accessible = accessible;
            return this;
        }

        /**
         * Null and zero both map to 0, so a null Integer is never unboxed into a
         * NullPointerException. For example, withRetries(null) and withRetries(0) both give
         * retries 0, and withRetries(3) gives 3.
         */
        public Builder withRetries(Integer retries) {
            this.retries = (retries == null || retries == 0) ? 0 : retries;
            return this;
        }

        /**
         * Null becomes 0L, so errCode is never null once this has been called, though it stays
         * null if this is never called. The int 0 and the Long are promoted to long:
         * withErrCode(null) yields 0L and withErrCode(5L) yields 5L.
         */
        public Builder withErrCode(Long errCode) {
            this.errCode = (errCode == null || errCode == 0) ? 0 : errCode;
            return this;
        }

        public Builder withErrText(String errText) {
            this.errText = errText;
            return this;
        }

        public RemoteDeploymentAgentStatistics build() {
            return new RemoteDeploymentAgentStatistics(this);
        }

    }

}
