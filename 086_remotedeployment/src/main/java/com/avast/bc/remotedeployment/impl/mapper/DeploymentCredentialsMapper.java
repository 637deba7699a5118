package com.avast.bc.remotedeployment.impl.mapper;

import com.avast.bc.remotedeployment.model.db.json.DeploymentCredentials;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The credentials of a remote deployment as stored in its configuration record.
 */
@Named
public class DeploymentCredentialsMapper extends AbstractJsonMapper<DeploymentCredentials> {

    @Inject
    public DeploymentCredentialsMapper(ObjectMapper objectMapper) {
        super(objectMapper, DeploymentCredentials.class);
    }
}
