/*
 * Takes a station id with either task statuses, a CargoR record or a cargo status. Task statuses
 * may yield a TaskClientFrame, and both cargo calls may yield a CargoCtl, all as Guava Optionals.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.client.CargoR;
import com.avast.bc.policy.tasks.core.model.client.TaskClientFrame;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatuses;
import com.avast.bc.station.cargo.CargoCtl;
import com.avast.bc.station.cargo.CargoStatus;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

public interface TaskClientSyncService {

    Optional<TaskClientFrame> processTaskStatus(ByteString stationId, TaskClientStatuses taskStatus);

    Optional<CargoCtl> receiveCargo(ByteString stationId, CargoR cargoR);

    Optional<CargoCtl> processCargoStatus(ByteString stationId, CargoStatus cargoStatus);

}
