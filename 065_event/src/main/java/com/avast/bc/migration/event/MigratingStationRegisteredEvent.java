/*
 * A mutable event bean, registered as MigratingStationRegisteredEvent, that pairs a company id
 * with a station snapshot and an OS snapshot. It does not extend CompanyEvent. It has only the
 * implicit no-argument constructor and is filled through setters, so each field stays null until
 * its setter is called.
 */
package com.avast.bc.migration.event;

import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * Event carrying the snapshot of a registered migrating station and its OS.
 */
@EventId(value = "MigratingStationRegisteredEvent")
public class MigratingStationRegisteredEvent {
	private ByteString companyId;
	private StationSnapshot migratingStation;
	private OsSnapshot os;

	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public StationSnapshot getMigratingStation() {
		return migratingStation;
	}

	public void setMigratingStation(StationSnapshot migratingStation) {
		this.migratingStation = migratingStation;
	}

	public OsSnapshot getOs() {
		return os;
	}

	public void setOs(OsSnapshot os) {
		this.os = os;
	}

	@Override
	public String toString() {
		// The company id is rendered through IdUtil, while the two snapshots use their own
		// toString.
		return MoreObjects.toStringHelper(this).add("companyId", IdUtil.idAsString(companyId)).add("migratingStation", migratingStation).add("os", os).toString();
	}
}
