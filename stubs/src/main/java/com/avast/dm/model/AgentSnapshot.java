// Small replacement written for this project: the state of an agent that device management events carry; a part left unset is absent.
package com.avast.dm.model;

import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.google.protobuf.ByteString;

import java.util.Optional;

public final class AgentSnapshot {

    private final ByteString id;
    private final String name;
    private final DevicePlatform platform;
    private final DeviceOs os;
    private final String netGroup;
    private final Long lastSeen;
    private final String osDisplay;
    private final String osBuild;
    private final String osInternalVersion;
    private final String midex;
    private final String serialNumber;
    private final String wanIpAddress;

    private AgentSnapshot(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.platform = builder.platform;
        this.os = builder.os;
        this.netGroup = builder.netGroup;
        this.lastSeen = builder.lastSeen;
        this.osDisplay = builder.osDisplay;
        this.osBuild = builder.osBuild;
        this.osInternalVersion = builder.osInternalVersion;
        this.midex = builder.midex;
        this.serialNumber = builder.serialNumber;
        this.wanIpAddress = builder.wanIpAddress;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public ByteString getId() {
        return id;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public Optional<DevicePlatform> getPlatform() {
        return Optional.ofNullable(platform);
    }

    public Optional<DeviceOs> getOs() {
        return Optional.ofNullable(os);
    }

    public Optional<String> getNetGroup() {
        return Optional.ofNullable(netGroup);
    }

    public Optional<Long> getLastSeen() {
        return Optional.ofNullable(lastSeen);
    }

    public Optional<String> getOsDisplay() {
        return Optional.ofNullable(osDisplay);
    }

    public Optional<String> getOsBuild() {
        return Optional.ofNullable(osBuild);
    }

    public Optional<String> getOsInternalVersion() {
        return Optional.ofNullable(osInternalVersion);
    }

    public Optional<String> getMidex() {
        return Optional.ofNullable(midex);
    }

    public Optional<String> getSerialNumber() {
        return Optional.ofNullable(serialNumber);
    }

    public Optional<String> getWanIpAddress() {
        return Optional.ofNullable(wanIpAddress);
    }

    @Override
    public String toString() {
        return "AgentSnapshot{name=" + name + ", platform=" + platform + ", os=" + os + ", netGroup=" + netGroup
                + ", lastSeen=" + lastSeen + ", osDisplay=" + osDisplay + ", osBuild=" + osBuild + ", wanIpAddress=" + wanIpAddress + "}";
    }

    public static final class Builder {

        private ByteString id;
        private String name;
        private DevicePlatform platform;
        private DeviceOs os;
        private String netGroup;
        private Long lastSeen;
        private String osDisplay;
        private String osBuild;
        private String osInternalVersion;
        private String midex;
        private String serialNumber;
        private String wanIpAddress;

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withPlatform(DevicePlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder withOs(DeviceOs os) {
            this.os = os;
            return this;
        }

        public Builder withNetGroup(String netGroup) {
            this.netGroup = netGroup;
            return this;
        }

        public Builder withLastSeen(Long lastSeen) {
            this.lastSeen = lastSeen;
            return this;
        }

        public Builder withOsDisplay(String osDisplay) {
            this.osDisplay = osDisplay;
            return this;
        }

        public Builder withOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        public Builder withOsInternalVersion(String osInternalVersion) {
            this.osInternalVersion = osInternalVersion;
            return this;
        }

        public Builder withMidex(String midex) {
            this.midex = midex;
            return this;
        }

        public Builder withSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withWanIpAddress(String wanIpAddress) {
            this.wanIpAddress = wanIpAddress;
            return this;
        }

        public AgentSnapshot build() {
            return new AgentSnapshot(this);
        }
    }
}
