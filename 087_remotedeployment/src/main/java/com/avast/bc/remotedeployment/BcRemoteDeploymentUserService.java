/*
 * Declares the operation that starts a prepared remote deployment with the given installer
 * parameters and returns its resulting view.
 */
package com.avast.bc.remotedeployment;

import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.google.protobuf.ByteString;

public interface BcRemoteDeploymentUserService {
    RemoteDeploymentView startDeployment(ByteString rdId, RemoteDeploymentInstallerParameters installerParameters);
}
