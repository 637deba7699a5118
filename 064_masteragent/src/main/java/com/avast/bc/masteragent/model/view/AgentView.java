/*
 * Extends a station view with the station's own net group and IP list, a master agent id and
 * status, and two permission flags. A view is made in one of three ways: the no-arg constructor
 * plus setters, the copy constructor, or newBuilder(stationView) followed by chained with* calls
 * and build(), which passes the builder to the private constructor. Each path assigns references
 * directly, so views built from the same source share one IP list object.
 */
package com.avast.bc.masteragent.model.view;

import com.avast.bc.avmdependency.station.model.StationView;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.validation.constraints.Size;

public class AgentView extends StationView {
    /**
     * The bean validation limit is only checked when a validator runs on this object; neither the
     * setter nor the builder enforces it.
     */
    @Size(max = 255)
    private String netGroup; //own station's net group
    private List<NetworkInfoIpAddrInfo> ipList; //own station's ip list
    private ByteString masterAgentId;
    private MasterAgentMasterStatus masterAgentStatus;
    /**
     * Both flags stay false unless set explicitly.
     */
    private boolean allowedToEnableMirror;
    private boolean allowedToStartDeployment;

    public AgentView() {
    }

    /**
     * The station part comes from the builder's station view through the StationView constructor,
     * and the extra fields are read from the builder afterwards.
     */
    private AgentView(AgentView.Builder builder) {
        super(builder.stationView);
        netGroup = builder.netGroup;
        ipList = builder.ipList;
        masterAgentId = builder.masterAgentId;
        masterAgentStatus = builder.masterAgentStatus;
        allowedToEnableMirror = builder.allowedToEnableMirror;
        allowedToStartDeployment = builder.allowedToStartDeployment;
    }

    /**
     * This is a shallow copy: ipList refers to the same list as the source, so adding to one
     * view's list changes the other's too.
     */
    public AgentView(AgentView other) {
        super(other);
        this.netGroup = other.netGroup;
        this.ipList = other.ipList;
        this.masterAgentId = other.masterAgentId;
        this.masterAgentStatus = other.masterAgentStatus;
        this.allowedToEnableMirror = other.allowedToEnableMirror;
        this.allowedToStartDeployment = other.allowedToStartDeployment;
    }

    public String getNetGroup() {
        return netGroup;
    }

    public void setNetGroup(String netGroup) {
        this.netGroup = netGroup;
    }

    /**
     * This returns the stored list itself, so a caller's changes show up in this view.
     */
    public List<NetworkInfoIpAddrInfo> getIpList() {
        return ipList;
    }

    public void setIpList(List<NetworkInfoIpAddrInfo> ipList) {
        this.ipList = ipList;
    }

    public boolean isAllowedToEnableMirror() {
        return allowedToEnableMirror;
    }

    public void setAllowedToEnableMirror(boolean allowedToEnableMirror) {
        this.allowedToEnableMirror = allowedToEnableMirror;
    }

    public boolean isAllowedToStartDeployment() {
        return allowedToStartDeployment;
    }

    public void setAllowedToStartDeployment(boolean allowedToStartDeployment) {
        this.allowedToStartDeployment = allowedToStartDeployment;
    }

    public ByteString getMasterAgentId() {
        return masterAgentId;
    }

    public void setMasterAgentId(ByteString masterAgentId) {
        this.masterAgentId = masterAgentId;
    }

    public MasterAgentMasterStatus getMasterAgentStatus() {
        return masterAgentStatus;
    }

    public void setMasterAgentStatus(MasterAgentMasterStatus masterAgentStatus) {
        this.masterAgentStatus = masterAgentStatus;
    }

    public static AgentView.Builder newBuilder(StationView stationView) {
        return new AgentView.Builder(stationView);
    }

    /**
     * Fields stay null or false until their with* method is called. Each with* call returns this
     * same builder so calls can chain, and calling one twice keeps only the later value.
     */
    public static class Builder {
        private StationView stationView;
        private String netGroup;
        private List<NetworkInfoIpAddrInfo> ipList;
        private ByteString masterAgentId;
        private MasterAgentMasterStatus masterAgentStatus;
        private boolean allowedToEnableMirror;
        private boolean allowedToStartDeployment;

        private Builder(StationView stationView) {
            this.stationView = stationView;
        }

        public AgentView.Builder withNetGroup(String netGroup) {
            this.netGroup = netGroup;
            return this;
        }

        public AgentView.Builder withIpList(List<NetworkInfoIpAddrInfo> ipList) {
            this.ipList = ipList;
            return this;
        }

        public AgentView.Builder withMasterAgentId(ByteString masterAgentId) {
            this.masterAgentId = masterAgentId;
            return this;
        }

        public AgentView.Builder withMasterAgentStatus(MasterAgentMasterStatus masterAgentStatus) {
            this.masterAgentStatus = masterAgentStatus;
            return this;
        }

        public AgentView.Builder withAllowedToEnableMirror(boolean allowedToEnableMirror) {
            this.allowedToEnableMirror = allowedToEnableMirror;
            return this;
        }

        public AgentView.Builder withAllowedToStartDeployment(boolean allowedToStartDeployment) {
            this.allowedToStartDeployment = allowedToStartDeployment;
            return this;
        }

        /**
         * The builder is not reset, so calling build() twice gives two views holding the same list
         * and id references.
         */
        public AgentView build() {
            return new AgentView(this);
        }
    }
}
