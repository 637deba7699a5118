/*
 * Converts a master agent's reported status between protobuf and the client model. The masters,
 * flags and mirror sub-messages are handed to their own converters, while the agent id is copied
 * directly; in both directions a missing or null part stays missing. Each nested converter is
 * created fresh per call and has no fields, so no state carries over between conversions.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.Status;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentStatusConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Status, Status> {

    @Override
    public Status toModel(MasterAgentExchange.MasterAgent.Status gpb) {
        final Status.Builder modelBuilder = Status.newBuilder()

            .withMasters(gpb.hasMasters() ? new MasterAgentStatusMastersConverter().toModel(gpb.getMasters()) : null)
            .withFlags(gpb.hasFlags() ? new MasterAgentFlagsConverter().toModel(gpb.getFlags()) : null)
            .withMirror(gpb.hasMirror() ? new MasterAgentStatusMirrorConverter().toModel(gpb.getMirror()) : null)
            .withMasterAgentId(gpb.hasMasterAgentId() ? gpb.getMasterAgentId() : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Status toGpb(Status model) {
        final MasterAgentExchange.MasterAgent.Status.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Status.newBuilder();
        
        if (model.getMasters() != null) {
            gpbBuilder.setMasters(new MasterAgentStatusMastersConverter().toGpb(model.getMasters()));
        }

        if (model.getFlags() != null) {
            gpbBuilder.setFlags(new MasterAgentFlagsConverter().toGpb(model.getFlags()));
        }

        if (model.getMirror() != null) {
            gpbBuilder.setMirror(new MasterAgentStatusMirrorConverter().toGpb(model.getMirror()));
        }

        if (model.getMasterAgentId() != null) {
            gpbBuilder.setMasterAgentId(model.getMasterAgentId());
        }


        return gpbBuilder.build();
    }
}
