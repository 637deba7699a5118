/*
 * Declares the three hooks a station-response handler supplies: a state check on the config, a
 * per-station mapping that may return null, and a DAO update that persists the mapped devices.
 */
package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.remotedeployment.model.client.StationInfo;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.google.protobuf.ByteString;

import java.util.List;

public interface ResponseOverStationAndProducts {
    boolean isValidState(RemoteDeploymentConfig rdConfig);
    List<RemoteDeploymentDevice> updateRdDevicesFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices);
    RemoteDeploymentDevice mapDevice(RemoteDeploymentConfig rdConfig, StationInfo oneStation, ByteString agentId);
}
