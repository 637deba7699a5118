/*
 * Converts each sync status from a client into the internal SyncStatus model and reports it to the
 * station service as a sync by that sender. It builds no frames and never replies to the client.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.gpbconverter.station.SyncStatusConverter;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.proto.StatusMessage;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StatusPluginImpl extends AbstractPlugin implements StatusPlugin {

    private final StationServiceObsolete stationService;

    @Inject
    public StatusPluginImpl(FrameSource frameSource, StationServiceObsolete stationService) {
        super(frameSource);
        this.stationService = stationService;
    }

    @Override
    public String id() {
        return PluginId.PLUGIN_STATUS_ID.getValue();
    }

    /**
     * Creates a fresh converter on each call and passes the result on with the sender id
     * unchanged. Nothing goes back to the client, since the method returns void.
     */
    @Timed
    @Override
    public void processStatus(StatusMessage.SyncStatus syncStatusGpb, ByteString senderId) throws Exception {
        SyncStatus syncStatus = new SyncStatusConverter().toModel(syncStatusGpb);
        stationService.stationSynced(senderId, syncStatus);
    }
}
