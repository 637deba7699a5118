/*
 * Converts one firewall packet rule between its protobuf message and the PacketRule model, handing
 * direction, reply and profile to their enum mappers. Reading fills each field the message lacks
 * with a fixed default. Writing leaves out null values, and also empty association and guid
 * strings and the ICMP defaults, which reading then restores. The firewall compatibility feature
 * toggle decides whether profile and fixed are read and written. The toggle is checked on every
 * call, so both directions must see the same toggle state for those two fields to carry over.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.proto.AvastPolicyAV.AvastFirewallPacketRules.AvastFirewallPacketRule;

public class PacketRuleMapper extends AbstractGpbModelConverter<AvastFirewallPacketRule, PacketRule> {

    /**
     * Both branches build the same fields with the same defaults. The toggle branch also reads
     * profile, which defaults to ALL_PROFILES, and fixed, which defaults to FALSE. In the other
     * branch those two are never set on the builder.
     */
    @Override
    public PacketRule toModel(final AvastFirewallPacketRule gpb){

        if (BusinessConsoleFeature.FIREWALL_COMPATIBILITY_17_1.isActive()) {

            // ICMP type and code are kept only when protocol is 0x01 or 0x3A and the field is
            // present; otherwise type becomes -1 and code becomes 0. For example, protocol 6 with
            // icmpType 3 reads as icmpType -1, and a message with no protocol reads as protocol
            // 256 with icmpType -1.
            PacketRule.Builder modelBuilder = PacketRule.newBuilder()
                    .withEnabled((gpb.hasEnabled()) ? gpb.getEnabled() : Boolean.TRUE)
                    .withReadOnly((gpb.hasReadonly()) ? gpb.getReadonly() : Boolean.FALSE)
                    .withLogRule((gpb.hasLogRule()) ? gpb.getLogRule() : Boolean.FALSE)
                    .withIsSystemRule((gpb.hasIsSystemRule()) ? gpb.getIsSystemRule() : Boolean.FALSE)
                    .withAssociatedProperty((gpb.hasAssociatedProperty()) ? gpb.getAssociatedProperty() : "")
                    .withName((gpb.hasName()) ? gpb.getName() : "")
                    .withRemoteAddrList((gpb.hasRemoteAddrList()) ? gpb.getRemoteAddrList() : "")
                    .withLocalAddrList((gpb.hasLocalAddrList()) ? gpb.getLocalAddrList() : "")
                    .withRemotePortList((gpb.hasRemotePortList()) ? gpb.getRemotePortList() : "")
                    .withLocalPortList((gpb.hasLocalPortList()) ? gpb.getLocalPortList() : "")
                    .withDirection((gpb.hasDirection()) ? new PacketRuleDirectionMapper().toModel(gpb.getDirection()) : PacketRuleDirection.BOTH)
                    .withProtocol((gpb.hasProtocol()) ? gpb.getProtocol() : 256)   //any protocol
                    .withIcmpType((gpb.hasProtocol() && (gpb.getProtocol() == 0x01 || gpb.getProtocol() == 0x3A) && gpb.hasIcmpType()) ? gpb.getIcmpType() : -1)
                    .withIcmpCode((gpb.hasProtocol() && (gpb.getProtocol() == 0x01 || gpb.getProtocol() == 0x3A) && gpb.hasIcmpCode()) ? gpb.getIcmpCode() : 0)
                    .withReply((gpb.hasReply()) ? new PacketRuleReplyMapper().toModel(gpb.getReply()) : PacketRuleReply.ALLOW)
                    .withGuid((gpb.hasGuid()) ? gpb.getGuid() : "")
                    .withProfile((gpb.hasProfile()) ? new PacketRuleProfileMapper().toModel(gpb.getProfile()) : PacketRuleProfile.ALL_PROFILES)
                    .withFixed((gpb.hasFixedRule()) ? gpb.getFixedRule() : Boolean.FALSE);

            return modelBuilder.build();
        } else {

            // Same defaults as the branch above, but profile and fixed are not read even when the
            // message carries them.
            PacketRule.Builder modelBuilder = PacketRule.newBuilder()
                    .withEnabled((gpb.hasEnabled())?gpb.getEnabled():Boolean.TRUE)
                    .withReadOnly((gpb.hasReadonly())?gpb.getReadonly():Boolean.FALSE)
                    .withLogRule((gpb.hasLogRule())?gpb.getLogRule():Boolean.FALSE)
                    .withIsSystemRule((gpb.hasIsSystemRule())?gpb.getIsSystemRule():Boolean.FALSE)
                    .withAssociatedProperty((gpb.hasAssociatedProperty())?gpb.getAssociatedProperty():"")
                    .withName((gpb.hasName())?gpb.getName():"")
                    .withRemoteAddrList((gpb.hasRemoteAddrList())?gpb.getRemoteAddrList():"")
                    .withLocalAddrList((gpb.hasLocalAddrList())?gpb.getLocalAddrList():"")
                    .withRemotePortList((gpb.hasRemotePortList())?gpb.getRemotePortList():"")
                    .withLocalPortList((gpb.hasLocalPortList())?gpb.getLocalPortList():"")
                    .withDirection((gpb.hasDirection())?new PacketRuleDirectionMapper().toModel(gpb.getDirection()):PacketRuleDirection.BOTH)
                    .withProtocol((gpb.hasProtocol())?gpb.getProtocol():256)   //any protocol
                    .withIcmpType((gpb.hasProtocol() && (gpb.getProtocol() == 0x01 || gpb.getProtocol() == 0x3A) && gpb.hasIcmpType())?gpb.getIcmpType():-1)
                    .withIcmpCode((gpb.hasProtocol() && (gpb.getProtocol() == 0x01 || gpb.getProtocol() == 0x3A) && gpb.hasIcmpCode())?gpb.getIcmpCode():0)
                    .withReply((gpb.hasReply())?new PacketRuleReplyMapper().toModel(gpb.getReply()):PacketRuleReply.ALLOW)
                    .withGuid((gpb.hasGuid())?gpb.getGuid():"");
            return modelBuilder.build();
        }
    }


    /**
     * Each model field is copied only when it is non-null, so unset fields stay absent in the
     * message and toModel later supplies its defaults for them.
     */
    @Override
    public AvastFirewallPacketRule toGpb(final PacketRule model){
        AvastFirewallPacketRule.Builder gpbBuilder = AvastFirewallPacketRule.newBuilder();

        if (model.getEnabled() != null) gpbBuilder.setEnabled(model.getEnabled());
        if (model.getReadOnly() != null) gpbBuilder.setReadonly(model.getReadOnly());
        if (model.getLogRule() != null) gpbBuilder.setLogRule(model.getLogRule());
        if (model.getSystemRule() != null) gpbBuilder.setIsSystemRule(model.getSystemRule());
        // An empty associated property is left out just like a null one. toModel turns the absent
        // field back into an empty string, as it also does for guid further down.
        if (model.getAssociatedProperty() != null && !model.getAssociatedProperty().isEmpty()) gpbBuilder.setAssociatedProperty(model.getAssociatedProperty());
        if (model.getName() != null) gpbBuilder.setName(model.getName());
        if (model.getRemoteAddrList() != null ) gpbBuilder.setRemoteAddrList(model.getRemoteAddrList());
        if (model.getLocalAddrList() != null) gpbBuilder.setLocalAddrList(model.getLocalAddrList());
        if (model.getRemotePortList() != null) gpbBuilder.setRemotePortList(model.getRemotePortList());
        if (model.getLocalPortList() != null) gpbBuilder.setLocalPortList(model.getLocalPortList());
        if (model.getDirection() != null) gpbBuilder.setDirection(new PacketRuleDirectionMapper().toGpb(model.getDirection()));
        // ICMP type and code are written only when protocol is 0x01 or 0x3A, and then only if they
        // differ from the -1 and 0 defaults that toModel uses. For example, protocol 0x3A with
        // type -1 and code 4 writes only code 4, while protocol 17 with type 8 writes neither.
        if (model.getProtocol() != null) {
            gpbBuilder.setProtocol(model.getProtocol().intValue());

            if (model.getProtocol().intValue() == 0x01 || model.getProtocol().intValue() == 0x3A){
                if (model.getIcmpType() != null && model.getIcmpType().intValue() != -1 ) gpbBuilder.setIcmpType(model.getIcmpType());
                if (model.getIcmpCode() != null  && model.getIcmpCode().intValue() != 0 ) gpbBuilder.setIcmpCode(model.getIcmpCode());
            }
        }
        if (model.getReply() != null) gpbBuilder.setReply(new PacketRuleReplyMapper().toGpb(model.getReply()));
        if (model.getGuid() != null && !model.getGuid().isEmpty()) gpbBuilder.setGuid(model.getGuid());

        // Profile and fixed are written only while the toggle is active, matching the only branch
        // of toModel that reads them.
        if (BusinessConsoleFeature.FIREWALL_COMPATIBILITY_17_1.isActive()) {
            if (model.getProfile() != null) gpbBuilder.setProfile(new PacketRuleProfileMapper().toGpb(model.getProfile()));
            if (model.getFixed() != null) gpbBuilder.setFixedRule(model.getFixed());
        }

        return gpbBuilder.build();
    }

}
