/*
 * Converts the master public key between its protobuf message and the client model; a missing key
 * becomes null, and a null key leaves the message field unset.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.MasterPubKey;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentMasterPubKeyConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.MasterPubKey, MasterPubKey> {

    @Override
    public MasterPubKey toModel(MasterAgentExchange.MasterAgent.MasterPubKey gpb) {
        final MasterPubKey.Builder modelBuilder = MasterPubKey.builder()
            .withKey(gpb.hasKey() ? gpb.getKey() : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.MasterPubKey toGpb(MasterPubKey model) {
        final MasterAgentExchange.MasterAgent.MasterPubKey.Builder gpbBuilder = MasterAgentExchange.MasterAgent.MasterPubKey.newBuilder();
        
        // The model must be non-null because getKey is called on it directly; a null key skips the
        // setter and leaves hasKey false.
        if (model.getKey() != null) {
            gpbBuilder.setKey(model.getKey());
        }


        return gpbBuilder.build();
    }
}
