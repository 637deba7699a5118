/*
 * Converts the masters part of an update, an optional revision plus a repeated list of agents,
 * between protobuf and the client model. Each agent is handled by MasterAgentUpdateAgentConverter
 * through its list form.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.UpdateMasters;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentUpdateMastersConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Update.Masters, UpdateMasters> {

    @Override
    public UpdateMasters toModel(MasterAgentExchange.MasterAgent.Update.Masters gpb) {
        final UpdateMasters.Builder modelBuilder = UpdateMasters.newBuilder()

            .withRevision(gpb.hasRevision() ? Integer.valueOf(gpb.getRevision()) : null)
            .withAgentList(new MasterAgentUpdateAgentConverter().toModel(gpb.getAgentList()))
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Update.Masters toGpb(UpdateMasters model) {
        final MasterAgentExchange.MasterAgent.Update.Masters.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Update.Masters.newBuilder();
        
        if (model.getRevision() != null) {
            gpbBuilder.setRevision(model.getRevision());
        }

        if (model.getAgentList() != null) {
            gpbBuilder.addAllAgent(new MasterAgentUpdateAgentConverter().toGpb(model.getAgentList()));
        }


        return gpbBuilder.build();
    }
}
