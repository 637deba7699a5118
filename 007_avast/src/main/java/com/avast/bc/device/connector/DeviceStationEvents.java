package com.avast.bc.device.connector;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.Station;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Publishes the console's events of the station that represents a device, where there is one. The station is read,
 * and the subscribers of those events work, in a transaction of the datastorage generation, joined or started here.
 */
@Named
public class DeviceStationEvents {

    private final TemporaryStationProvider temporaryStationProvider;
    private final StationDao stationDao;
    private final TransactionClient transactionClient;
    private final EventBus eventBus;

    @Inject
    public DeviceStationEvents(TemporaryStationProvider temporaryStationProvider, StationDao stationDao,
                               TransactionClient transactionClient, EventBus eventBus) {
        this.temporaryStationProvider = temporaryStationProvider;
        this.stationDao = stationDao;
        this.transactionClient = transactionClient;
        this.eventBus = eventBus;
    }

    public void publish(ByteString deviceId, Function<Station, Object> event) {
        ByteString stationId = temporaryStationProvider.getStationIdByDeviceId(deviceId);
        if (stationId == null) {
            return;
        }
        transactionClient.inTransaction(() -> {
            eventBus.publish(event.apply(stationDao.get(stationId)));
            return stationId;
        }, ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class));
    }
}
