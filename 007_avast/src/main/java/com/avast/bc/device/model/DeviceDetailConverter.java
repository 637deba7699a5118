/*
 * Builds DeviceDetail objects from device data. The two-argument convert merges a DeviceDetailView
 * with a DmDeviceDetail: most fields come from the view, and mirror, agent version, reinstall
 * count and IP addresses come from the DM record. The private convert turns the DM agent version
 * and build into a ReleaseInfoView. The single-argument convert fills only a basic subset of
 * fields from a Device.
 */
package com.avast.bc.device.model;

import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.dm.model.DmDeviceDetail;

public class DeviceDetailConverter {
    /**
     * Both arguments are dereferenced with no null check, so neither may be null. If the two
     * sources are ever swapped, mirror must still come from dmDeviceDetail, because the view's own
     * mirror field is not read here.
     */
    public static DeviceDetail convert(
            final DeviceDetailView deviceDetailView,
            final DmDeviceDetail dmDeviceDetail) {
        return DeviceDetail.newBuilder()
                .withId(deviceDetailView.getId())
                .withVersion(deviceDetailView.getVersion())
                .withCompanyId(deviceDetailView.getCompanyId())
                .withGroupId(deviceDetailView.getGroupId())
                .withGroupName(deviceDetailView.getGroupName())
                .withLabel(deviceDetailView.getLabel())
                .withName(deviceDetailView.getName())
                .withNetGroup(deviceDetailView.getNetGroup())
                .withPlatform(deviceDetailView.getPlatform())
                .withStatus(deviceDetailView.getStatus())
                .withRestartIsRequired(deviceDetailView.isRestartIsRequired())
                .withLastSeen(deviceDetailView.getLastSeen())
                .withRegistration(deviceDetailView.getRegistration())
                .withWanIpAddress(deviceDetailView.getWanIpAddress())
                .withAgentBeta(deviceDetailView.getAgentBeta())
                .withHealth(deviceDetailView.getHealth())
                .withProductExpired(deviceDetailView.getProductExpired())
                .withMasterAgent(deviceDetailView.getMasterAgent())
                .withDevicePolicyId(deviceDetailView.getDevicePolicyId())
                .withDevicePolicyName(deviceDetailView.getDevicePolicyName())
                .withPolicyInherited(deviceDetailView.isPolicyInherited())
                .withRiskChecks(deviceDetailView.getRiskChecks())
                .withOs(deviceDetailView.getOs())
                .withOsBuild(deviceDetailView.getOsBuild())
                .withOsDisplay(deviceDetailView.getOsDisplay())
                .withOsUnsupported(deviceDetailView.getOsUnsupported())
                .withOsUnsupportedSince(deviceDetailView.getOsUnsupportedSince())
                .withProducts(deviceDetailView.getProducts())
                .withMirror(dmDeviceDetail.getMirror())
                .withAgentVersion(convert(dmDeviceDetail.getAgentVersion(), dmDeviceDetail.getAgentBuild()))
                .withReinstallCount(dmDeviceDetail.getReinstallCount())
                .withIpAddresses(dmDeviceDetail.getIpAddresses())
                .build();    }

    /**
     * Joins the version and the build with a dot, so "4.1" and build 123L give the released
     * version "4.1.123".
     */
    private static ReleaseInfoView convert(String agentVersion, Long agentBuild) {
        // The result is filled only when both parts are present. Otherwise string concatenation
        // would produce text such as "4.1.null".
        if (agentVersion != null && agentBuild != null) {
            String agentVersionWithBuild = agentVersion + "." + agentBuild.toString();
            return ReleaseInfoView.newBuilder()
                    .withReleasedVersion(agentVersionWithBuild)
                    .build();
        } else {
            // When either part is null, a ReleaseInfoView with no released version is returned
            // instead of null, so callers always get an object.
            return ReleaseInfoView.newBuilder().build();
        }
    }

    /**
     * Group name, policy, products, OS, risk checks and agent data are never set here, so they
     * keep whatever defaults the DeviceDetail builder gives them.
     */
    public static DeviceDetail convert(Device device) {
        return DeviceDetail.newBuilder()
                .withId(device.getId())
                .withVersion(device.getVersion())
                .withCompanyId(device.getCompanyId())
                .withGroupId(device.getGroupId())
                .withLabel(device.getLabel())
                .withName(device.getName())
                .withNetGroup(device.getNetGroup())
                .withWanIpAddress(device.getWanIpAddress())
                .withPlatform(device.getPlatform())
                .withStatus(device.getStatus())
                .withHealth(device.getHealth())
                .withLastSeen(device.getLastSeen())
                .build();
    }
}
