/*
 * Service contract for Av records. It covers creating and registering an Av, recording its
 * installation, finding records by id, station, device or auth token, changing the device or auth
 * token, deleting records and keeping imported-device history. Some overloads take flags that let
 * lookups include deleted or inactive records. Optional results signal a missing match, while get
 * returns the Av directly.
 */
package com.avast.avm.station;

import com.avast.avm.station.model.Av;
import com.avast.avm.station.model.AvDeviceImportedHistory;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface AvService {

    @Deprecated
    Av create(Av av);

    Av registerAv(Av av);

    Av avInstalled(Av av);

    Av get(ByteString avId);

    Av get(ByteString avId, boolean includeDeleted);

    void updateDevice(ByteString avId, ByteString deviceId);

    void updateAuthToken(ByteString avId, String authToken);

    ByteString getDeviceId(ByteString avId);

    Optional<Av> getByStationId(ByteString stationId);

    Optional<Av> getByStationId(ByteString stationId, boolean includeDeleted);

    Optional<Av> getByDeviceId(ByteString deviceId);

    Optional<Av> getByDeviceId(ByteString deviceId, boolean includeDeleted, boolean includeInactive);

    Optional<Av> getByAuthToken(String authToken);

    Optional<Av> getByAuthToken(String authToken, boolean includeDeleted);

    void delete(ByteString avId);

    void deleteReinstalled(ByteString avId);

    void createImportedHistory(ByteString accountId, ByteString avId, ByteString deviceId);

    Optional<AvDeviceImportedHistory> getImportedHistoryByStationId(ByteString stationId);
}
