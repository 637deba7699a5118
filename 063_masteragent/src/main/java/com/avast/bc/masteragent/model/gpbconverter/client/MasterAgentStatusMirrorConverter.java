/*
 * Converts the mirror part of a status report between protobuf and the client model. The client
 * status and master status travel as strings, turned into their model types with fromString and
 * back with getString. The used agent's IP goes through IpAddrInfoConverter, and the agent id and
 * config revision are copied directly. Every field is optional, and an unset field maps to null
 * and back.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.MasterAgentMirrorClientStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorMasterStatus;
import com.avast.bc.masteragent.model.client.StatusMirror;
import com.avast.bc.product.antivirus.model.gpbconverter.IpAddrInfoConverter;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentStatusMirrorConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Status.Mirror, StatusMirror> {

    @Override
    public StatusMirror toModel(MasterAgentExchange.MasterAgent.Status.Mirror gpb) {
        final StatusMirror.Builder modelBuilder = StatusMirror.newBuilder()

            .withStatus(gpb.hasStatus() ? MasterAgentMirrorClientStatus.fromString(gpb.getStatus()) : null)
            .withUsedAgentId(gpb.hasUsedAgentId() ? gpb.getUsedAgentId() : null)
            .withUsedAgentIp(gpb.hasUsedAgentIp() ? new IpAddrInfoConverter().toModel(gpb.getUsedAgentIp()) : null)
            .withConfigRevision(gpb.hasConfigRevision() ? Integer.valueOf(gpb.getConfigRevision()) : null)
            .withMasterStatus(gpb.hasMasterStatus() ? MasterAgentMirrorMasterStatus.fromString(gpb.getMasterStatus()) : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Status.Mirror toGpb(StatusMirror model) {
        final MasterAgentExchange.MasterAgent.Status.Mirror.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Status.Mirror.newBuilder();
        
        if (model.getStatus() != null) {
            // The status is written as its string form, the same representation that toModel reads
            // back with fromString.
            gpbBuilder.setStatus(model.getStatus().getString());
        }

        if (model.getUsedAgentId() != null) {
            gpbBuilder.setUsedAgentId(model.getUsedAgentId());
        }

        if (model.getUsedAgentIp() != null) {
            gpbBuilder.setUsedAgentIp(new IpAddrInfoConverter().toGpb(model.getUsedAgentIp()));
        }

        if (model.getConfigRevision() != null) {
            gpbBuilder.setConfigRevision(model.getConfigRevision());
        }

        if (model.getMasterStatus() != null) {
            gpbBuilder.setMasterStatus(model.getMasterStatus().getString());
        }


        return gpbBuilder.build();
    }
}
