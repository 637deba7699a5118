/*
 * ClientCreatedEvent for a station brought in by a migration import. The newInstance factories
 * build a fresh BcClient for the company, mark it as DEVICE_STATION and give it a random UUID id.
 * They then wrap it with the station name, import source and an optional setting id. Station info,
 * hardware guid and remote deployment id are always empty, and equality rests only on company id
 * and station name.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.ClientDeviceType;
import com.avast.bc.station.model.ImportSource;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.UUID;

public final class MigrationImportedClientCreatedEvent
    extends ClientCreatedEvent
{

    /**
     * Has no setting id parameter, so getSettingId returns null for events built this way.
     */
    public static MigrationImportedClientCreatedEvent newInstance(
        final ByteString companyId,
        final String installationToken,
        final String stationName,
        final ImportSource importSource
    )
    {

        // Company id and station name are checked for null or empty. The installation token is not
        // checked here, but the superclass constructor checks it for null.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        ArgumentAssertion.mustNotBeNullOrEmpty(stationName, "Station name");

        final BcClient client = new BcClient();
        client.setCompanyId(companyId);
        client.setDeviceType( ClientDeviceType.DEVICE_STATION );
        client.setId( generateId() );

        return
            new MigrationImportedClientCreatedEvent(
                client, installationToken, stationName, importSource, null);
    }

    /**
     * Same as the other factory, except that it records the given setting id.
     */
    public static MigrationImportedClientCreatedEvent newInstance(
        final ByteString companyId,
        final String installationToken,
        final String stationName,
        final ByteString settingId,
        final ImportSource importSource
    )
    {

        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        ArgumentAssertion.mustNotBeNullOrEmpty(stationName, "Station name");

        final BcClient client = new BcClient();
        client.setCompanyId(companyId);
        client.setDeviceType( ClientDeviceType.DEVICE_STATION );
        client.setId( generateId() );

        return
            new MigrationImportedClientCreatedEvent(
                client, installationToken, stationName, importSource, settingId);
    }

    /**
     * Converts a random (version 4) UUID to a ByteString, so every factory call yields a new
     * client id.
     */
    private static ByteString generateId()
    {
        return UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
    }

    private final String stationName;
    private ImportSource importSource;
    private final ByteString settingId;

    /**
     * Lets callers supply their own client. It adds no checks beyond those of the superclass.
     */
    public MigrationImportedClientCreatedEvent(
        final BcClient client,
        final String installationToken,
        final String name,
        final ImportSource importSource,
        final ByteString settingId
    )
    {
        super( client, installationToken, Optional.empty(), Optional.empty(), Optional.empty() );
        this.stationName = name;
        this.importSource = importSource;
        this.settingId = settingId;
    }

    public String stationName()
    {
        return this.stationName;
    }

    public ByteString getSettingId() { return this.settingId; }

    public ImportSource getImportSource()
    {
        return importSource;
    }

    public String toString()
    {
        return "MigrationImportedClientCreatedEvent[" + stationName()
            + ",companyId=" + this.companyId() + "]";
    }

    /**
     * Two events for the same company and station name are equal even though each factory call
     * generates a different client id. Import source and setting id are ignored.
     */
    public boolean equals( Object obj )
    {
        if (this == obj) {
            return true;
        }
        if( !(obj instanceof MigrationImportedClientCreatedEvent) ) {
            return false;
        }

        MigrationImportedClientCreatedEvent that = (MigrationImportedClientCreatedEvent) obj;
        if( !this.companyId().equals( that.companyId() )) {
            return false;
        }
        return this.stationName().equals( that.stationName() );
    }

    /**
     * Hashes the same two values that equals compares.
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + this.companyId().hashCode();
        result = 37 * result + this.stationName().hashCode();
        return result;
    }

}
