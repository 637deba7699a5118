/*
 * Declares the user-facing operations on a remote deployment: listing and creating by auth data,
 * then acting on one deployment addressed by its byte-string id. The step methods (browse,
 * configure, start, step back) return the updated RemoteDeploymentView. The device marking, abort
 * and retry calls return nothing, so a caller re-reads the deployment with getDeployment to see
 * their effect.
 */
package com.avast.bc.remotedeployment;

import com.avast.bc.remotedeployment.model.view.RemoteDeploymentDeviceView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupTreeNode;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public interface RemoteDeploymentUserService
{
    Collection<RemoteDeploymentView> listDeployments(ByteString authData);

    RemoteDeploymentView getDeployment(ByteString remoteDeploymentId);

    RemoteDeploymentView createDeployment(ByteString authData, UUID tenantId);

    void discardDeployment(ByteString remoteDeploymentId);

    /**
     * transientCredentialId is a list despite its singular name; baseDn, searchFilter and cookie
     * are passed through as plain strings.
     */
    RemoteDeploymentView browseActiveDirectory(ByteString remoteDeploymentId, List<ByteString> transientCredentialId, String baseDn, String searchFilter, String cookie);

    RemoteDeploymentView configureDeployment(ByteString remoteDeploymentId);

    RemoteDeploymentView startDeployment(ByteString remoteDeploymentId, RemoteDeploymentInstallerParameters installerParameters);

    RemoteDeploymentView stepBackInDeployment(ByteString remoteDeploymentId);

    List<RemoteDeploymentGroupTreeNode> getGroupTreeByDeployment(ByteString remoteDeploymentId, boolean withDevices);

    /**
     * The ConstrainedQuery narrows the device set, and the caller gets a ConstrainedQueryResult
     * wrapper rather than a plain list.
     */
    ConstrainedQueryResult<RemoteDeploymentDeviceView> getDevicesByDeploymentAndConstraint(ByteString remoteDeploymentId, boolean withDevices, ConstrainedQuery query);

    void markDevicesForDeployment(ByteString remoteDeploymentId, List<ByteString> deviceIds, List<ByteString> groupIds);

    void abortDevicesFromDeployment(ByteString remoteDeploymentId, List<ByteString> deviceIds);

    void retryDevicesForDeployment(ByteString remoteDeploymentId, List<ByteString> deviceIds);
}
