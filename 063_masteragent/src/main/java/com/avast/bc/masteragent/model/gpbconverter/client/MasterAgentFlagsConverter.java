/*
 * Converts master-agent flags between the protobuf message and the client model while keeping
 * field presence: an unset protobuf field becomes null in the model, and a null model field stays
 * unset in the message. The three booleans are all handled the same way.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.Flags;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentFlagsConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Flags, Flags> {

    @Override
    public Flags toModel(MasterAgentExchange.MasterAgent.Flags gpb) {
        final Flags.Builder modelBuilder = Flags.newBuilder()

            .withMaster(gpb.hasMaster() ? Boolean.valueOf(gpb.getMaster()) : null)
            .withMirror(gpb.hasMirror() ? Boolean.valueOf(gpb.getMirror()) : null)
            .withDeploy(gpb.hasDeploy() ? Boolean.valueOf(gpb.getDeploy()) : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Flags toGpb(Flags model) {
        final MasterAgentExchange.MasterAgent.Flags.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Flags.newBuilder();
        
        // Skipping null leaves the field absent instead of writing false, so a later toModel gives
        // back null again.
        if (model.getMaster() != null) {
            gpbBuilder.setMaster(model.getMaster());
        }

        if (model.getMirror() != null) {
            gpbBuilder.setMirror(model.getMirror());
        }

        if (model.getDeploy() != null) {
            gpbBuilder.setDeploy(model.getDeploy());
        }


        return gpbBuilder.build();
    }
}
