/*
 * Converts the top-level master-agent update between protobuf and the client model. The masters,
 * flags and mirror parts are delegated to their converters, which in turn delegate agents and
 * mirror config further down. The pubkey request flag and the master agent id are copied directly.
 * Absent protobuf fields become null and null model fields stay unset, so a partial update
 * round-trips with the same fields present.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.Update;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentUpdateConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Update, Update> {

    @Override
    public Update toModel(MasterAgentExchange.MasterAgent.Update gpb) {
        final Update.Builder modelBuilder = Update.newBuilder()

            .withMasters(gpb.hasMasters() ? new MasterAgentUpdateMastersConverter().toModel(gpb.getMasters()) : null)
            .withFlags(gpb.hasFlags() ? new MasterAgentFlagsConverter().toModel(gpb.getFlags()) : null)
            .withMirror(gpb.hasMirror() ? new MasterAgentUpdateMirrorConverter().toModel(gpb.getMirror()) : null)
            .withRequestPubKey(gpb.hasRequestPubkey() ? Boolean.valueOf(gpb.getRequestPubkey()) : null)
            .withMasterAgentId(gpb.hasMasterAgentId() ? gpb.getMasterAgentId() : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Update toGpb(Update model) {
        final MasterAgentExchange.MasterAgent.Update.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Update.newBuilder();
        
        if (model.getMasters() != null) {
            gpbBuilder.setMasters(new MasterAgentUpdateMastersConverter().toGpb(model.getMasters()));
        }

        if (model.getFlags() != null) {
            gpbBuilder.setFlags(new MasterAgentFlagsConverter().toGpb(model.getFlags()));
        }

        if (model.getMirror() != null) {
            gpbBuilder.setMirror(new MasterAgentUpdateMirrorConverter().toGpb(model.getMirror()));
        }

        // A null flag leaves the field unset rather than false, so the message keeps an unset
        // request distinct from an explicit false.
        if (model.getRequestPubKey() != null) {
            gpbBuilder.setRequestPubkey(model.getRequestPubKey());
        }

        if (model.getMasterAgentId() != null) {
            gpbBuilder.setMasterAgentId(model.getMasterAgentId());
        }


        return gpbBuilder.build();
    }
}
