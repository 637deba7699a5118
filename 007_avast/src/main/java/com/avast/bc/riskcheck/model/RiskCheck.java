/*
 * A persisted risk-check record that ties one RiskCheckType to a company, a device and an endpoint
 * service. It tracks how many times the check has occurred and its mute and pending state. Id and
 * version come from UuidPersistable. The foreign-key annotations link companyId and deviceId to
 * Company and Device. copy() gives a field-for-field duplicate that the persistence layer can work
 * with apart from the original.
 */
package com.avast.bc.riskcheck.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.model.Device;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.UuidPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.dm.model.EndpointService;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Objects;

import javax.annotation.Nullable;

public class RiskCheck extends UuidPersistable implements BelongsToCompany {
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	@ForeignObjectProperty(foreignClass = Device.class)
	private ByteString deviceId;
	private EndpointService service;
	private RiskCheckType type;
	/**
	 * Starts at 1, so a freshly built record already counts as its first occurrence.
	 */
	private int eventCount = 1;
	@Nullable
	private Instant mutedUntil;
	private boolean muted;
	private boolean pending = false;
	private Instant createdAt;

	public RiskCheck() {
	}

	/**
	 * Creates a copy of specified risk check object.
	 */
	private RiskCheck(RiskCheck src) {
		// Fields are shared, not deep-copied. ByteString and Instant are immutable, so the copy
		// and the source cannot change each other's values through them.
		id = src.id;
		version = src.version;
		companyId = src.companyId;
		deviceId = src.deviceId;
		service = src.service;
		type = src.type;
		eventCount = src.eventCount;
		mutedUntil = src.mutedUntil;
		muted = src.muted;
		pending = src.pending;
		createdAt = src.createdAt;
	}

	@Override
	public Persistable copy() {
		return new RiskCheck(this);
	}

	@Override
	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public ByteString getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(ByteString deviceId) {
		this.deviceId = deviceId;
	}

	public EndpointService getService() {
		return service;
	}

	public void setService(EndpointService service) {
		this.service = service;
	}

	public RiskCheckType getType() {
		return type;
	}

	public void setType(RiskCheckType type) {
		this.type = type;
	}

	public int getEventCount() {
		return eventCount;
	}

	/**
	 * True for counts of 0 or 1. With the default of 1, a record whose count has never been raised
	 * reports a new occurrence.
	 */
	public boolean isNewRiskCheckOccurrence() {
		return eventCount <= 1;
	}

	/**
	 * No range check is applied; any int is stored as given.
	 */
	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	@Nullable
	public Instant getMutedUntil() {
		return mutedUntil;
	}

	public void setMutedUntil(@Nullable Instant mutedUntil) {
		this.mutedUntil = mutedUntil;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public Instant getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Instant createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Uses instanceof rather than a class comparison, so a subclass instance can compare
		// equal. super.equals runs first and brings the inherited fields into the comparison.
		if (!(obj instanceof RiskCheck)) return false;
		if (!super.equals(obj)) return false;
		RiskCheck riskCheck = (RiskCheck) obj;
		return getEventCount() == riskCheck.getEventCount()
				&& isMuted() == riskCheck.isMuted()
				&& isPending() == riskCheck.isPending()
				&& Objects.equals(getCompanyId(), riskCheck.getCompanyId())
				&& Objects.equals(getDeviceId(), riskCheck.getDeviceId())
				&& getService() == riskCheck.getService()
				&& getType() == riskCheck.getType()
				&& Objects.equals(getMutedUntil(), riskCheck.getMutedUntil())
				&& Objects.equals(getCreatedAt(), riskCheck.getCreatedAt());
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, plus the superclass hash, so equal objects
		// get equal hash codes.
		return Objects.hash(super.hashCode(), getCompanyId(), getDeviceId(), getService(), getType(), getEventCount(),
				getMutedUntil(), isMuted(), isPending(), getCreatedAt());
	}

	@Override
	public String toString() {
		// Leaves out companyId, service and createdAt. deviceId is turned into a string by IdUtil
		// instead of printing the raw ByteString.
		return MoreObjects.toStringHelper(this)
				.add("id", id)
				.add("deviceId", IdUtil.idAsString(deviceId))
				.add("type", type)
				.add("eventCount", eventCount)
				.add("muted", muted)
				.add("mutedUntil", mutedUntil)
				.add("pending", pending)
				.toString();
	}
}
