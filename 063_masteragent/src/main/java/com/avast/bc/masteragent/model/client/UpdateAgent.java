/*
 * Describes one agent for an update: its id, a list of IP addresses, Flags, a name, a domain and a
 * mirror port. Instances come either from Jackson through the @JsonCreator constructor or from the
 * Builder, which starts with an empty ArrayList and appends addresses one at a time or in bulk.
 * The list object is never replaced by a copy. The built agent, the builder that made it and any
 * builder copied from that agent all refer to the same list, so later appends through a builder
 * show up in agents already built.
 */
package com.avast.bc.masteragent.model.client;

import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class UpdateAgent {

    private final ByteString id;
    private final List<NetworkInfoIpAddrInfo> ipList;
    private final Flags flags;
    private final String name;
    private final String domain;
    private final Integer mirrorPort;

    /**
     * The parameter order differs from the field order, with mirrorPort before name and domain.
     * Jackson matches by property name, so only direct Java callers depend on this order.
     */
    @JsonCreator
    public UpdateAgent(@JsonProperty("id") ByteString id,
            @JsonProperty("ipList") List<NetworkInfoIpAddrInfo> ipList,
            @JsonProperty("flags") Flags flags, @JsonProperty("mirrorPort") Integer mirrorPort,
            @JsonProperty("name") String name, @JsonProperty("domain") String domain) {
        this.id = id;
        // The caller's list is stored as given. If the JSON omits "ipList", this field is null,
        // and a builder copied from such an agent throws NullPointerException on its first withIp
        // or withIpList call.
        this.ipList = ipList;
        this.flags = flags;
        this.mirrorPort = mirrorPort;
        this.name = name;
        this.domain = domain;
    }

    private UpdateAgent(final UpdateAgent.Builder builder) {
        this.id = builder.id;
        this.ipList = builder.ipList;
        this.flags = builder.flags;
        this.mirrorPort = builder.mirrorPort;
        this.name = builder.name;
        this.domain = builder.domain;
    }

    public ByteString getId() {
        return id;
    }

    public List<NetworkInfoIpAddrInfo> getIpList() {
        return ipList;
    }

    public Integer getMirrorPort() {
        return mirrorPort;
    }

    public Flags getFlags() {
        return flags;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, ipList, mirrorPort, flags, name, domain);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final UpdateAgent other = (UpdateAgent) obj;
        return Objects.equal(this.id, other.id) &&
                Objects.equal(this.ipList, other.ipList) &&
                Objects.equal(this.mirrorPort, other.mirrorPort) &&
                Objects.equal(this.flags, other.flags) &&
                Objects.equal(this.name, other.name) &&
                Objects.equal(this.domain, other.domain);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("ipList", ipList)
                .add("flags", flags)
                .add("mirrorPort", mirrorPort)
                .add("name", name)
                .add("domain", domain)
                .toString();
    }

    public static UpdateAgent.Builder newBuilder() {
        return new UpdateAgent.Builder();
    }

    public static UpdateAgent.Builder newBuilder(UpdateAgent masterAgent) {
        return masterAgent == null ? new UpdateAgent.Builder() : new UpdateAgent.Builder(masterAgent);
    }

    public static class Builder {

        private ByteString id;
        private List<NetworkInfoIpAddrInfo> ipList;
        private Flags flags;
        private Integer mirrorPort;
        private String name;
        private String domain;

        /**
         * Starting with a fresh list lets withIp and withIpList append straight away without a
         * null check.
         */
        private Builder() {
            this.ipList = new ArrayList<>();
        }

        public Builder(UpdateAgent masterAgent) {
            this.id = masterAgent.id;
            // The source agent's list is shared, so withIp on this builder also adds to the source
            // agent's addresses.
            this.ipList = masterAgent.ipList;
            this.flags = masterAgent.flags;
            this.mirrorPort = masterAgent.mirrorPort;
            this.name = masterAgent.name;
            this.domain = masterAgent.domain;
        }

        public UpdateAgent.Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        /**
         * Appends to the current list rather than replacing it: withIp(a).withIpList(List.of(b,
         * c)) yields [a, b, c]. A null argument makes addAll throw NullPointerException.
         */
        public UpdateAgent.Builder withIpList(List<NetworkInfoIpAddrInfo> ipList) {
            this.ipList.addAll(ipList);
            return this;
        }

        public UpdateAgent.Builder withIp(NetworkInfoIpAddrInfo ip) {
            this.ipList.add(ip);
            return this;
        }

        public UpdateAgent.Builder withMirrorPort(Integer mirrorPort) {
            this.mirrorPort = mirrorPort;
            return this;
        }

        public UpdateAgent.Builder withFlags(Flags flags) {
            this.flags = flags;
            return this;
        }

        public UpdateAgent.Builder withName(String name) {
            this.name = name;
            return this;
        }

        public UpdateAgent.Builder withDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public UpdateAgent build() {
            return new UpdateAgent(this);
        }
    }
}
