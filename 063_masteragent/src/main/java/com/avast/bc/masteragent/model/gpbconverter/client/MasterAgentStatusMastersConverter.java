/*
 * Converts the masters part of a status report, which holds a single optional revision number,
 * between protobuf and the client model.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.StatusMasters;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentStatusMastersConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Status.Masters, StatusMasters> {

    @Override
    public StatusMasters toModel(MasterAgentExchange.MasterAgent.Status.Masters gpb) {
        final StatusMasters.Builder modelBuilder = StatusMasters.newBuilder()

            .withRevision(gpb.hasRevision() ? Integer.valueOf(gpb.getRevision()) : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Status.Masters toGpb(StatusMasters model) {
        final MasterAgentExchange.MasterAgent.Status.Masters.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Status.Masters.newBuilder();
        
        if (model.getRevision() != null) {
            gpbBuilder.setRevision(model.getRevision());
        }


        return gpbBuilder.build();
    }
}
