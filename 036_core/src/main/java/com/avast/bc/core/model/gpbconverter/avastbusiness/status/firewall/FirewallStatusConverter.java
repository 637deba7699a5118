/*
 * Maps the firewall state, inactive or started, between the protobuf enum and the model enum in
 * both directions.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.firewall;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.firewall.FirewallStatus;
import com.avast.bc.proto.AvastStatusAV;

public class FirewallStatusConverter implements GpbModelConverter<AvastStatusAV.AvastFirewallInfo.FirewallStatus, FirewallStatus> {

    @Override
    public FirewallStatus toModel(AvastStatusAV.AvastFirewallInfo.FirewallStatus gpb) {
        // The default branch catches every other protobuf constant and throws
        // UnsupportedOperationException. The feature converters throw IllegalArgumentException
        // instead, so a caller catching one of these will not catch the other.
        switch (gpb) {
            case inactive:
                return FirewallStatus.INACTIVE;
            case started:
                return FirewallStatus.STARTED;
            default:
                throw new UnsupportedOperationException("Cannot convert FirewallStatus from GPB to DTO because firewall status is unknown.");
        }
    }

    @Override
    public AvastStatusAV.AvastFirewallInfo.FirewallStatus toGpb(FirewallStatus model) {
        // A null model makes the switch throw NullPointerException before the default branch is
        // reached. AvastFirewallInfoConverter checks for null before calling this.
        switch (model) {
            case INACTIVE:
                return AvastStatusAV.AvastFirewallInfo.FirewallStatus.inactive;
            case STARTED:
                return AvastStatusAV.AvastFirewallInfo.FirewallStatus.started;
            default:
                throw new UnsupportedOperationException("Cannot convert FirewallStatus from DTO to GPB because firewall status is unknown.");
        }
    }

}
