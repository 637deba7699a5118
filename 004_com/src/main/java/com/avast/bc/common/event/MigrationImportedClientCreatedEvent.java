/*
 * Event for a station-type client created during a migration import, carrying a target group id
 * and a station name alongside the client. The static factory builds the BcClient itself, setting
 * the company id, the station device type and a new id from a random UUID, then hands it to the
 * public constructor. Equality and hashing use company id, group id and station name, not the
 * generated client id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.db.ClientDeviceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.UUID;

public final class MigrationImportedClientCreatedEvent extends ClientCreatedEvent {

	private final String stationName;

	private final ByteString groupId;

	public static MigrationImportedClientCreatedEvent newInstance(ByteString companyId, ByteString groupId,
			String stationName) {

		// groupId is not asserted here, yet equals and hashCode call methods on it, so callers
		// must pass a non-null group id.
		ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
		ArgumentAssertion.mustNotBeNullOrEmpty(stationName, "Station name");

		BcClient client = new BcClient();
		client.setCompanyId(companyId);
		client.setDeviceType(ClientDeviceType.DEVICE_STATION);
		client.setId(generateId());

		return new MigrationImportedClientCreatedEvent(client, groupId, stationName);
	}

	/**
	 * Converts a random UUID to bytes through UUIDByteStringMapper, so each factory call yields a
	 * different client id.
	 */
	private static ByteString generateId() {
		return UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
	}

	public MigrationImportedClientCreatedEvent(BcClient client, ByteString groupId, String name) {
		super(client);
		this.groupId = groupId;
		this.stationName = name;
	}

	public String stationName() {
		return stationName;
	}

	public ByteString groupId() {
		return groupId;
	}

	@Override
	public String toString() {
		return "MigrationImportedClientCreatedEvent[" + stationName() + ",companyId=" + companyId() + ",groupId=" + groupId() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MigrationImportedClientCreatedEvent)) {
			return false;
		}
		MigrationImportedClientCreatedEvent that = (MigrationImportedClientCreatedEvent) obj;
		if (companyId().equals(that.companyId()) == false) {
			return false;
		}
		if (groupId().equals(that.groupId()) == false) {
			return false;
		}
		return stationName().equals(that.stationName());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + companyId().hashCode();
		result = result * 37 + stationName().hashCode();
		result = result * 37 + groupId().hashCode();
		return result;
	}

}
