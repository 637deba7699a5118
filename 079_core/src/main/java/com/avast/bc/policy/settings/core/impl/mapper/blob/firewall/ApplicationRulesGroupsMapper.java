/*
 * Converts between the protobuf message holding firewall application rule groups and the
 * ApplicationRulesGroups model, handing each group to ApplicationRulesGroupMapper in both
 * directions. Serialized bytes come in through the ByteString overload, which parses them and then
 * passes the message to the message overload.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroups;
import com.avast.bc.proto.AvastPolicyAV.AvastFirewallApplicationRulesGroups;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class ApplicationRulesGroupsMapper extends AbstractGpbModelConverter<AvastFirewallApplicationRulesGroups, ApplicationRulesGroups> {

    @Override
    public ApplicationRulesGroups toModel(AvastFirewallApplicationRulesGroups gpb){

        ApplicationRulesGroups.Builder modelBuilder = ApplicationRulesGroups.newBuilder()
                .withAppGroups(new ApplicationRulesGroupMapper().toModel(gpb.getGroupList()));
        
        return modelBuilder.build();
    }


    /**
     * Parses a serialized groups message. Malformed bytes are rethrown as a
     * BusinessConsoleException with INVALID_GPB_DATA and the protobuf parse error as its cause, so
     * callers deal with a single error type instead of the checked protobuf exception.
     */
    public ApplicationRulesGroups toModel(final ByteString gpb){

        AvastFirewallApplicationRulesGroups gpbObj = null;

        try {
            gpbObj = AvastFirewallApplicationRulesGroups.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
        }

        if (gpbObj == null){
            AvastFirewallApplicationRulesGroups.Builder builder = AvastFirewallApplicationRulesGroups.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }


    @Override
    public AvastFirewallApplicationRulesGroups toGpb(ApplicationRulesGroups model){
        AvastFirewallApplicationRulesGroups.Builder gpbBuilder = AvastFirewallApplicationRulesGroups.newBuilder();

        // A null group list is written as a message with zero groups, so a null list and an empty
        // list serialize the same way.
        if (model.getAppGroups() != null){
            gpbBuilder.addAllGroup(new ApplicationRulesGroupMapper().toGpb(model.getAppGroups()));
        }

        return gpbBuilder.build();
    }

}
