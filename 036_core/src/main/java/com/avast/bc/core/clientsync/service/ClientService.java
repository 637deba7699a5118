/*
 * Client operations keyed by a ByteString id, on top of plain CRUD: registering regular,
 * legacy-or-migrating and moving clients, updating an already registered one, and per-client
 * symmetric key lookups tied to sequence numbers. ClientServiceImpl implements it and stores each
 * new client's key, so the key lookups can answer for it.
 */
package com.avast.bc.core.clientsync.service;

import com.avast.bc.core.clientsync.service.model.ClientSequenceNumberAndSymmetricKey;
import com.avast.bc.core.clientsync.service.model.ClientSequenceNumberStatusAndSymmetricKey;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface ClientService extends CrudService<ByteString, BcClient> {

    /**
     * Creates new regular client.
     */
    BcClient create(
        final BcClient BcClient,
        final String installationToken,
        final Optional<StationInfoResponse> avastStationInfo,
        final Optional<String> hardwareGuid,
        final Optional<String> remoteDeploymentDeviceId);

    /**
     * In ClientServiceImpl this saves the client and replaces its stored symmetric key with the
     * one on clientToUpdate; the station info, hardware GUID and remote deployment id are only
     * logged.
     */
    BcClient updateRegisteredClient(final BcClient clientToUpdate,
                                    final Optional<StationInfoResponse> optStationInfo,
                                    final Optional<String> hardwareGuid,
                                    final Optional<String> remoteDeploymentDeviceId);

    /**
     * Creates new regular or migrating client.
     */
    BcClient createLegacy(
        final BcClient BcClient,
        final String installationToken,
        final Optional<StationInfoResponse> optStationInfo,
        final Optional<String> optHardwareGuid,
        final Optional<String> optAvastGuid);

    /**
     * In ClientServiceImpl the key and the sequence number status come back together, whatever the
     * status is; the caller decides what to do with a rejected number.
     */
    ClientSequenceNumberStatusAndSymmetricKey getSymmetricKeyAndVerifySequenceNumber(
        final ByteString clientId,
        final long sequenceNumber);

    ClientSequenceNumberAndSymmetricKey getSequenceNumberAndSymmetricKey(final ByteString clientId);

    /**
     * In ClientServiceImpl this is empty for a disabled company; otherwise it is the company's
     * station with this antivirus GUID in MIGRATION_IMPORTED status, if any.
     */
    Optional<Station> getMovingStation(final String antivirusGuid);

    BcClient createMoving(
        final Station station,
        final BcClient BcClient,
        final String installationToken,
        final Optional<StationInfoResponse> optStationInfo,
        final Optional<String> optHwGuid);

    /**
     * Absent when no client with this id exists.
     */
    Optional<BcClient> getByClientId(ByteString bcClientId);
}
