/*
 * Declares one lookup that takes a tenant id as raw bytes plus installer parameters and returns
 * the DeploymentProductPackage to deploy.
 */
package com.avast.bc.remotedeployment;

import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.google.protobuf.ByteString;

public interface AgentInstallationPackageProvider
{
    DeploymentProductPackage installationPackageUrlAgent(ByteString tenantId, RemoteDeploymentInstallerParameters installerParameters);
}
