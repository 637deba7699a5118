/*
 * Event for a newly created station that records the source type, installation token, an optional
 * remote deployment id and, for clones, the original station's id. One constructor covers regular
 * creation and forces cloned to false; the other sets the clone data.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Event triggered by new station creation.
 */
public final class StationCreatedEvent extends StationDomainEvent {
	private final boolean cloned;
	private final ByteString origStationId;
	private final String installationToken;
	private final StationSourceType sourceType;
	private final String remoteDeploymentId;

	/**
	 * Regular creation: cloned is false and origStationId is null, so clonedFromStationId returns
	 * empty.
	 */
	public StationCreatedEvent(Station station, StationSourceType sourceType, String installationToken, @Nullable String remoteDeploymentId) {
		super(station);
		cloned = false;
		origStationId = null;
		this.installationToken = installationToken;
		this.sourceType = sourceType;
		this.remoteDeploymentId = remoteDeploymentId;
	}

	/**
	 * Constructor having 'cloned' and 'original station ID' as arguments - to be used only in case station clone was created,
	 * otherwise for regular station creation use {@code StationCreatedEvent(Station, StationSourceType, String, String)}.
	 *
	 * @param station
	 * @param sourceType
	 * @param cloned
	 * @param origStationId
	 *
	 * @see StationCreatedEvent#StationCreatedEvent(Station, StationSourceType, String, String)
	 */
	public StationCreatedEvent(Station station, StationSourceType sourceType, boolean cloned, ByteString origStationId, String installationToken, @Nullable String remoteDeploymentId) {
		// The cloned flag and origStationId are set independently; nothing checks that a clone has
		// an original id.
		super(station);
		this.cloned = cloned;
		this.origStationId = origStationId;
		this.installationToken = installationToken;
		this.sourceType = sourceType;
		this.remoteDeploymentId = remoteDeploymentId;
	}

	public boolean wasCloned() {
		return cloned;
	}

	/**
	 * The original id is reported only when cloned is true; if cloned is true and the id is null,
	 * the result is still empty.
	 */
	public Optional<ByteString> clonedFromStationId() {
		if (wasCloned()) {
			return Optional.ofNullable(origStationId);
		} else {
			return Optional.empty();
		}
	}

	public String getInstallationToken() {
		return installationToken;
	}

	public StationSourceType getSourceType() {
		return sourceType;
	}

	/**
	 * remoteDeploymentId may be null, and the Optional wraps it for callers.
	 */
	public Optional<String> getRemoteDeploymentId() {
		return Optional.ofNullable(remoteDeploymentId);
	}

	@Override
	public int hashCode() {
		// The hash combines the station id hash from the superclass with the clone data, token and
		// source type. remoteDeploymentId is left out here and in equals, so events that differ
		// only in it are equal.
		return (super.hashCode() * 31) + Objects.hashCode(cloned, origStationId, installationToken, sourceType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// The exact class check keeps a subclass instance from ever equalling this one.
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}

		// The superclass compares only station ids; the fields below refine that.
		if (!super.equals(obj)) {
			return false;
		}

		StationCreatedEvent other = (StationCreatedEvent) obj;
		return Objects.equal(cloned, other.cloned)
				&& Objects.equal(origStationId, other.origStationId)
				&& Objects.equal(installationToken, other.installationToken)
				&& Objects.equal(sourceType, other.sourceType);
	}

	@Override
	public String toString() {
		// The output omits the station and remoteDeploymentId.
		return MoreObjects.toStringHelper(this)
				.add("origStationId", IdUtil.idAsString(origStationId))
				.add("installationToken", installationToken)
				.add("cloned", cloned)
				.add("sourceType", sourceType)
				.toString();
	}

}
