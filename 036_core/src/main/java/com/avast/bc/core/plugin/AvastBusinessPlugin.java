package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.bc.proto.Cargo;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * AvastBusiness Plugin Interface
 *
 */
@Intercept
public interface AvastBusinessPlugin extends StatusProcessingPlugin<AvastStatusAV.AvastStatusV2> {

    /**
     * Process status info frame of protocol V1
     *
     * @param avastStatusGpb status info message
     * @param senderId       unique agent's id
     * @return response frames
     */
    @PayloadType(PluginPayloadType.AvastStatusV1)
    List<Frame> processStatusV1(final AvastStatusAV.AvastStatus avastStatusGpb, final ByteString senderId) throws Exception;

    /**
     * Process status info frame of protocol V2
     *
     * @param avastStatusGpb status info message
     * @param senderId       unique agent's id
     * @return response frames
     */
    @PayloadType(PluginPayloadType.AvastStatusV2)
    List<Frame> processStatusV2(final AvastStatusAV.AvastStatusV2 avastStatusGpb, final ByteString senderId) throws Exception;

    /**
     * Receive virus infections of protocol V1
     *
     * @param cargoInfections virus infections to receive
     * @param senderId        unique agent's id
     * @return response frames
     */
    @PayloadType(PluginPayloadType.AvastInfectionsV1)
    List<Frame> receiveInfectionsV1(final Cargo.CargoI cargoInfections, final ByteString senderId) throws Exception;

    /**
     * Receive virus infections of protocol V2
     *
     * @param cargoInfections virus infections to receive
     * @param senderId        unique agent's id
     * @return response frames
     */
    @PayloadType(PluginPayloadType.AvastInfectionsV2)
    List<Frame> receiveInfectionsV2(final Cargo.CargoI cargoInfections, final ByteString senderId) throws Exception;

    /**
     * Receive statistics of protocol V1
     *
     * @param cargoStatistics statistics to receive
     * @param senderId        unique agent's id
     * @return response frames
     */
    @PayloadType(PluginPayloadType.AvastStatisticsV1)
    List<Frame> receiveStatisticsV1(final Cargo.CargoS cargoStatistics, final ByteString senderId) throws Exception;

    /**
     * Receive statistics of protocol V2
     *
     * @param cargoStatistics statistics to receive
     * @param senderId        unique agent's id
     * @return response frames
     */
    @PayloadType(PluginPayloadType.AvastStatisticsV2)
    List<Frame> receiveStatisticsV2(final Cargo.CargoS cargoStatistics, final ByteString senderId) throws Exception;

    /**
     * Receive virus chest of protocol V1
     *
     * @param chestInfo virus chest info to receive
     * @param senderId  unique agent's id
     */
    @PayloadType(PluginPayloadType.AvastChestV1)
    void receiveChestV1(final AvastStatusAV.AvastChestInfo chestInfo, final ByteString senderId) throws Exception;

    /**
     * Receive virus chest of protocol V2
     *
     * @param chestInfo virus chest info to receive
     * @param senderId  unique agent's id
     */
    @PayloadType(PluginPayloadType.AvastChestV2)
    void receiveChestV2(final AvastStatusAV.AvastChestInfo chestInfo, final ByteString senderId) throws Exception;
}
