/*
 * Converts one agent entry of a master-agent update between protobuf and the client model. The id,
 * name, domain and mirror port are copied, the flags go through MasterAgentFlagsConverter, and the
 * repeated IP list goes through IpAddrInfoConverter. Optional scalar fields map between unset and
 * null.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.client.UpdateAgent;
import com.avast.bc.product.antivirus.model.gpbconverter.IpAddrInfoConverter;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentUpdateAgentConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Update.Agent, UpdateAgent> {

    @Override
    public UpdateAgent toModel(MasterAgentExchange.MasterAgent.Update.Agent gpb) {
        final UpdateAgent.Builder modelBuilder = UpdateAgent.newBuilder()

            .withId(gpb.hasId() ? gpb.getId() : null)
            .withIpList(new IpAddrInfoConverter().toModel(gpb.getIpList()))
            .withFlags(gpb.hasFlags() ? new MasterAgentFlagsConverter().toModel(gpb.getFlags()) : null)
            .withMirrorPort(gpb.hasMirrorPort() ? Integer.valueOf(gpb.getMirrorPort()) : null)
            .withName(gpb.hasName() ? gpb.getName() : null)
            .withDomain(gpb.hasDomain() ? gpb.getDomain() : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Update.Agent toGpb(UpdateAgent model) {
        final MasterAgentExchange.MasterAgent.Update.Agent.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Update.Agent.newBuilder();
        
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }

        // A null list is skipped and an empty one adds nothing, so both produce a message with no
        // ip entries.
        if (model.getIpList() != null) {
            gpbBuilder.addAllIp(new IpAddrInfoConverter().toGpb(model.getIpList()));
        }

        if (model.getFlags() != null) {
            gpbBuilder.setFlags(new MasterAgentFlagsConverter().toGpb(model.getFlags()));
        }

        if (model.getMirrorPort() != null) {
            gpbBuilder.setMirrorPort(model.getMirrorPort());
        }

        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }

        if (model.getDomain() != null) {
            gpbBuilder.setDomain(model.getDomain());
        }


        return gpbBuilder.build();
    }
}
