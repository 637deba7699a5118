/*
 * Client-created event that also records the station being migrated, optionally with station info
 * forwarded to the superclass; equality, hashing and toString rely only on the migrating station.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;

import java.util.Optional;

public final class MigrationRegisteredClientCreatedEvent extends ClientCreatedEvent {

	private final Station migratingStation;

	public MigrationRegisteredClientCreatedEvent(BcClient bcClient, Station migratingStation) {
		// Delegates with no station info.
		this(bcClient, migratingStation, Optional.empty());
	}

	public MigrationRegisteredClientCreatedEvent(BcClient bcClient, Station migratingStation,
			Optional<StationInfoResponse> optStationInfo) {
		// Both constructors reach this line, so the superclass's third argument is empty for every
		// instance of this event.
		super(bcClient, optStationInfo, Optional.empty());
		this.migratingStation = migratingStation;
	}

	public Station migratingStation() {
		return migratingStation;
	}

	@Override
	public String toString() {
		return "MigrationRegisteredClientCreatedEvent[" + migratingStation() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MigrationRegisteredClientCreatedEvent)) {
			return false;
		}
		MigrationRegisteredClientCreatedEvent that = (MigrationRegisteredClientCreatedEvent) obj;
		// Equality is whatever Station.equals defines; the client passed to the superclass plays
		// no part.
		return migratingStation().equals(that.migratingStation());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + migratingStation().hashCode();
		return result;
	}

}
