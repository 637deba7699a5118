package com.avast.bc.remotedeployment.impl.mapper;

import com.avast.bc.remotedeployment.model.db.json.DeploymentPackageInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The package configuration of a remote deployment as stored in its configuration record.
 */
@Named
public class DeploymentPackageInfoMapper extends AbstractJsonMapper<DeploymentPackageInfo> {

    @Inject
    public DeploymentPackageInfoMapper(ObjectMapper objectMapper) {
        super(objectMapper, DeploymentPackageInfo.class);
    }
}
