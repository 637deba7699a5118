package com.avast.bc.remotedeployment.impl.generator;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;

/**
 * Service for generation of deployment packages.
 */
public interface DeploymentPackageGenerator {
    /**
     * Generates {@link com.avast.bc.remotedeployment.model.db.json.DeploymentPackageInfo}
     *
     * @param deploymentConfig     remote deployment config
     * @param installerParameters deployment package configuration
     *
     */
    void generate(RemoteDeploymentConfig deploymentConfig,
                  RemoteDeploymentInstallerParameters installerParameters);

    /**
     * Serializes installer parameters without product packages
     *
     * @param installerParameters deployment package configuration
     * @return serialized DeploymentPackageInfo
     */
    String serialize(RemoteDeploymentInstallerParameters installerParameters);
}
