package com.avast.bc.remotedeployment.impl.mapper;

import com.avast.bc.remotedeployment.model.db.json.StationNetInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The network addresses of a remote deployment device as stored in its record. A device without
 * stored addresses reads as an empty list.
 */
@Named
public class RemoteDeploymentDeviceNetInfoMapper extends AbstractJsonMapper<StationNetInfo> {

    @Inject
    public RemoteDeploymentDeviceNetInfoMapper(ObjectMapper objectMapper) {
        super(objectMapper, StationNetInfo.class);
    }

    @Override
    public StationNetInfo map(String json) {
        StationNetInfo netInfo = super.map(json);
        return netInfo != null ? netInfo : StationNetInfo.newBuilder().withVersion1().build();
    }
}
