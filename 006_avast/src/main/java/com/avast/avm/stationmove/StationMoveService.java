/*
 * Operations for moving stations: checking whether a client needs a move, starting moves for sets
 * of client and machine ids, importing devices to a target account key, looking up a client's
 * StationMove and marking a client as moved.
 */
package com.avast.avm.stationmove;

import com.avast.avm.account.Account;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.ImportedDeviceResource;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface StationMoveService {
    boolean checkIfClientNeedMove(ByteString clientId);

    Collection<StationMoveResultResource> moveStations(ByteString accountId, String installationToken, String comments,
                                                       Set<UUID> clientIds, Set<String> machineIds);

    void importDevice(Account account, String targetAccountKey, List<ImportedDeviceResource> resources);

    StationMove getByClientId(ByteString clientId);

    void moved(ByteString clientId);
}
