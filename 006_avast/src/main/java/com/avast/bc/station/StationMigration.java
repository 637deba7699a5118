/*
 * Persistable record of one station's migration within a company, holding the start time as a
 * required long and the download time as a nullable Long. Foreign-object annotations tie companyId
 * to Company and stationId to Station for the persistence layer. A copy constructor, used by
 * copy(), reproduces id, validity, version and all fields; equals and hashCode cover the four
 * fields plus base state.
 */
package com.avast.bc.station;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationMigration extends ByteStringPersistable implements BelongsToCompany {

	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	@ForeignObjectProperty(foreignClass = Station.class)
	private ByteString stationId;
	private long startTime;
	/**
	 * Boxed, so null is a legal value; equals and hashCode treat it null-safely.
	 */
	private Long downloadTime;

	public StationMigration() {
	}

	/**
	 * Leaves id, version and valid at the base-class defaults.
	 */
	public StationMigration(final ByteString companyId, final ByteString stationId, final long startTime, final Long downloadTime) {
		this.companyId = companyId;
		this.stationId = stationId;
		this.startTime = startTime;
		this.downloadTime = downloadTime;
	}

	/**
	 * Unlike AvView, assigns the inherited id, valid and version fields directly rather than
	 * through a super constructor.
	 */
	public StationMigration(StationMigration stationMigration) {
		this.id = stationMigration.id;
		this.valid = stationMigration.valid;
		this.version = stationMigration.version;
		this.companyId = stationMigration.companyId;
		this.stationId = stationMigration.stationId;
		this.startTime = stationMigration.startTime;
		this.downloadTime = stationMigration.downloadTime;
	}

	@Override
	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(final ByteString companyId) {
		this.companyId = companyId;
	}

	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(final ByteString stationId) {
		this.stationId = stationId;
	}

	public Long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(final Long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	@Override
	public Persistable copy() {
		return new StationMigration(this);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		final StationMigration that = (StationMigration) o;
		// startTime is a primitive and compared with ==; the other fields go through null-safe
		// Objects.equal.
		return startTime == that.startTime
				&& Objects.equal(companyId, that.companyId)
				&& Objects.equal(stationId, that.stationId)
				&& Objects.equal(downloadTime, that.downloadTime);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), companyId, stationId, startTime, downloadTime);
	}

	/**
	 * Omits id, version and valid, so two distinct rows with equal fields print the same text.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("companyId", companyId)
				.add("stationId", stationId)
				.add("startTime", startTime)
				.add("downloadTime", downloadTime)
				.toString();
	}
}
