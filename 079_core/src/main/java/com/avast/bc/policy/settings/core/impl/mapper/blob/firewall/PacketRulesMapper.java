/*
 * Converts between the protobuf packet rules message and the PacketRules model, with
 * PacketRuleMapper converting each rule. Serialized bytes go through the ByteString overload,
 * which parses them and then reuses the message overload. toGpb goes the other way.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.proto.AvastPolicyAV.AvastFirewallPacketRules;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class PacketRulesMapper extends AbstractGpbModelConverter<AvastFirewallPacketRules, PacketRules> {

    @Override
    public PacketRules toModel(final AvastFirewallPacketRules gpb){

        PacketRules.Builder modelBuilder = PacketRules.newBuilder()
                .withPacketRules(new PacketRuleMapper().toModel(gpb.getRuleList()));

        return modelBuilder.build();
    }


    /**
     * Parse failures are rethrown as a BusinessConsoleException with INVALID_GPB_DATA and the
     * protobuf exception as its cause, so callers handle a single error type.
     */
    public PacketRules toModel(final ByteString gpb){

        AvastFirewallPacketRules gpbObj = null;

        try {
            gpbObj = AvastFirewallPacketRules.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
        }

        if (gpbObj == null){
            AvastFirewallPacketRules.Builder builder = AvastFirewallPacketRules.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }


    @Override
    public AvastFirewallPacketRules toGpb(final PacketRules model){
        AvastFirewallPacketRules.Builder gpbBuilder = AvastFirewallPacketRules.newBuilder();

        // A null rule list produces a message with no rules, so null and an empty list serialize
        // identically.
        if (model.getPacketRules() != null) gpbBuilder.addAllRule(new PacketRuleMapper().toGpb(model.getPacketRules()));
        
        return gpbBuilder.build();
    }
}
