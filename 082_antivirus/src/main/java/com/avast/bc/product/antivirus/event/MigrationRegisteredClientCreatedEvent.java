/*
 * ClientCreatedEvent for a station migrated into a newly registered client. It keeps the migrating
 * station and its OS next to the optional station info. Hardware guid and remote deployment device
 * id are always empty.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;

import java.util.Optional;

public final class MigrationRegisteredClientCreatedEvent
    extends ClientCreatedEvent
{

    private final Station migratingStation;
    private final OS os;

    public MigrationRegisteredClientCreatedEvent(
        final BcClient bcClient, final String installationToken,
        final Station migratingStation, final OS os, final Optional<StationInfoResponse> optStationInfo
    )
    {
        super( bcClient, installationToken, optStationInfo,  Optional.empty(),  Optional.empty() );
        this.migratingStation = migratingStation;
        this.os = os;
    }

    public Station getMigratingStation() {
        return this.migratingStation;
    }

    public OS getOs() { return this.os; }

    public String toString()
    {
        return "MigrationRegisteredClientCreatedEvent[" + getMigratingStation() + "]";
    }

    /**
     * Equality and hash depend only on the migrating station; OS, token, client and station info
     * are ignored. Two events for the same station are equal.
     */
    public boolean equals( Object obj )
    {
        if (this == obj) {
            return true;
        }
        if( !(obj instanceof MigrationRegisteredClientCreatedEvent) ) {
            return false;
        }

        MigrationRegisteredClientCreatedEvent that = (MigrationRegisteredClientCreatedEvent) obj;
        return this.getMigratingStation().equals( that.getMigratingStation() );
    }

    public int hashCode()
    {
        int result = 17;
        result = 37 * result + this.getMigratingStation().hashCode();
        return result;
    }

}
