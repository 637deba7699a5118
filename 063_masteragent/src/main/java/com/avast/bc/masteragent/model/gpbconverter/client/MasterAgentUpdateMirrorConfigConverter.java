/*
 * Converts the mirror configuration carried in an update between protobuf and the client model.
 * The revision, sniff period and server port are optional integers mapped between unset and null.
 * The preferred entries are a repeated field passed over as a list.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.UpdateMirrorConfig;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentUpdateMirrorConfigConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Update.Mirror.Config, UpdateMirrorConfig> {

    @Override
    public UpdateMirrorConfig toModel(MasterAgentExchange.MasterAgent.Update.Mirror.Config gpb) {
        final UpdateMirrorConfig.Builder modelBuilder = UpdateMirrorConfig.newBuilder()

            .withRevision(gpb.hasRevision() ? Integer.valueOf(gpb.getRevision()) : null)
            .withPreferred(gpb.getPreferredList())
            .withSniffPeriod(gpb.hasSniffPeriod() ? Integer.valueOf(gpb.getSniffPeriod()) : null)
            .withServerPort(gpb.hasServerPort() ? Integer.valueOf(gpb.getServerPort()) : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Update.Mirror.Config toGpb(UpdateMirrorConfig model) {
        final MasterAgentExchange.MasterAgent.Update.Mirror.Config.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Update.Mirror.Config.newBuilder();
        
        if (model.getRevision() != null) {
            gpbBuilder.setRevision(model.getRevision());
        }

        // addAllPreferred appends to any entries already in the builder; the builder here is
        // fresh, so the result holds exactly the model's entries.
        if (model.getPreferred() != null) {
            gpbBuilder.addAllPreferred(model.getPreferred());
        }

        if (model.getSniffPeriod() != null) {
            gpbBuilder.setSniffPeriod(model.getSniffPeriod());
        }

        if (model.getServerPort() != null) {
            gpbBuilder.setServerPort(model.getServerPort());
        }


        return gpbBuilder.build();
    }
}
