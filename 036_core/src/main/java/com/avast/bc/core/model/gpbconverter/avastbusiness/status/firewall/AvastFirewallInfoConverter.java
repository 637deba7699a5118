/*
 * Converts the firewall block, which carries only a status, between protobuf and model form. The
 * enum mapping is delegated to FirewallStatusConverter, and an unset or null status is treated as
 * absent on both sides.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.firewall;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastFirewallInfoConverter implements GpbModelConverter<AvastStatusAV.AvastFirewallInfo, com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo> {

    @Override
    public com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo toModel(AvastStatusAV.AvastFirewallInfo gpb) {
        // Without hasStatus, the getter would return the protobuf default constant and report a
        // status the sender never set. The check keeps the model value null instead.
        com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo.Builder modelBuilder =
                com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo.newBuilder()
                        .withStatus(gpb.hasStatus() ? new FirewallStatusConverter().toModel(gpb.getStatus()) : null);
        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastFirewallInfo toGpb(com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo model) {
        AvastStatusAV.AvastFirewallInfo.Builder gpbBuilder = AvastStatusAV.AvastFirewallInfo.newBuilder();
        // Protobuf builder setters throw on null, so the status is copied only when present;
        // otherwise the message leaves the field unset.
        if (model.getStatus() != null) {
            gpbBuilder.setStatus(new FirewallStatusConverter().toGpb(model.getStatus()));
        }
        return gpbBuilder.build();
    }
}
