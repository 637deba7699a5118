package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.gpbconverter.avastbusiness.in.AvastChestInfoConverter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.out.AvastConfirmV1Converter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.out.AvastConfirmV2Converter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.AvastStatusV1Converter;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.AvastStatusV2Converter;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractProdPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.product.antivirus.AvastBusinessService;
import com.avast.bc.product.antivirus.VirusChestService;
import com.avast.bc.product.antivirus.model.in.AvastChestInfo;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.bc.proto.Cargo;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AvastBusiness Plugin Implementation
 *
 */
@Named
public class AvastBusinessPluginImpl extends AbstractProdPlugin implements AvastBusinessPlugin {

    /**
     * Shared by every call on this plugin. The logger carries no per-request state.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(AvastBusinessPluginImpl.class);

    private final AvastBusinessService avastBusinessService;

    private final VirusChestService virusChestService;

    /**
     * Creates a new Avast Business Plugin Implementation
     *
     * @param frameSource           source of response frames
     * @param avastBusinessService  Avast business service
     * @param virusChestService     Virus chest service
     */
    @Inject
    public AvastBusinessPluginImpl(final FrameSource frameSource, final AvastBusinessService avastBusinessService, final VirusChestService virusChestService) {
        // The frame source passed to the base class is what buildFrame and
        // buildStatusFrameResponse use for the reply frames below.
        super(frameSource);
        this.avastBusinessService = avastBusinessService;
        this.virusChestService = virusChestService;
    }

    /**
     * Returns the unique id
     *
     * @return plugin's unique id
     */
    @Override
    public String id() {
        // This plugin is identified by this value, not by its class name.
        return PluginId.PLUGIN_AVAST_BUSINESS_ID.getValue();
    }

    /**
     * Status processing could be necessary everytime
     *
     * @param deviceStatus status to process
     * @param senderId     unique agent's id
     * @return always true
     */
    @Override
    public boolean isStatusProcessingNecessary(final AvastStatusAV.AvastStatusV2 deviceStatus, final ByteString senderId) {
        // There is no filter, so every V2 status that reaches this plugin gets processed, whatever
        // its content or sender.
        return true;
    }

    /**
     * Returns appropriate status payload class
     *
     * @return AvastStatusV2.class
     */
    @Override
    public Class<AvastStatusAV.AvastStatusV2> getStatusPayloadClass() {
        // This is the V2 message class only, matching the type parameter of
        // StatusProcessingPlugin. V1 statuses arrive only through processStatusV1.
        return AvastStatusAV.AvastStatusV2.class;
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> processStatusV1(AvastStatusAV.AvastStatus avastStatusGpb, ByteString senderId) throws Exception {
        ArgumentAssertion.mustNotBeNull(avastStatusGpb, "avastStatusGpb");
        // The arguments are checked before conversion, so a null status or a null or empty sender
        // id is rejected before the converter or the service sees it.
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        // V1 and V2 convert into the same AvastStatus model, so processStatus does not need to
        // know the protocol version.
        final AvastStatus avastStatusModel = new AvastStatusV1Converter().toModel(avastStatusGpb);

        // Frame types pair by protocol version: status 160 gets reply 161, and status 180 gets
        // reply 181 (see processStatusV2). The lambda calls get() unguarded because processStatus
        // calls the serializer only when a confirm is present.
        return processStatus(avastStatusModel, senderId,
                PluginPayloadType.AvastStatusV1,
                PluginPayloadType.AvastCtlV1, (avastConfirm) -> new AvastConfirmV1Converter().toGpb(avastConfirm.get()).toByteString());
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> processStatusV2(AvastStatusAV.AvastStatusV2 avastStatusGpb, ByteString senderId) throws Exception {
        ArgumentAssertion.mustNotBeNull(avastStatusGpb, "avastStatusGpb");
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        final AvastStatus avastStatusModel = new AvastStatusV2Converter().toModel(avastStatusGpb);

        return processStatus(avastStatusModel,
                senderId,
                PluginPayloadType.AvastStatusV2,
                PluginPayloadType.AvastCtlV2, (avastConfirm) -> new AvastConfirmV2Converter().toGpb(avastConfirm.get()).toByteString());
    }

    /**
     * Process avast status info by specified versions
     *
     * @param avastStatusModel     model of avast status
     * @param senderId             unique agent's id
     * @param statusFrameType      type of the incoming status frame
     * @param responseFrameType    frame type of the produced response frame
     * @param responseSerializer   serializer for the response frame
     * @return response frames
     * @throws Exception processing errors
     */
    private List<Frame> processStatus(AvastStatus avastStatusModel,
                                      ByteString senderId,
                                      int statusFrameType,
                                      int responseFrameType,
                                      UsedResponseSerializer responseSerializer) throws Exception {
        // This stays empty when the service returns no confirm. The caller then gets an empty
        // list, never null.
        List<Frame> frames = new LinkedList<>();

        LOGGER.debug("Received AvastBusiness status: frametype=[{}], revisionStatusInfo=[{}], revisionChest=[{}], revisionTodayStats=[{}], statusInfo=[{}], todayStats=[{}], infectionsStatus=[{}], statisticsStatus=[{}]",
                statusFrameType,
                avastStatusModel.getRevisionStatusInfo(),
                avastStatusModel.getRevisionChest(),
                avastStatusModel.getRevisionTodayStats(),
                avastStatusModel.getStatusInfo() != null,
                avastStatusModel.getTodayStats() != null,
                avastStatusModel.getInfectionsStatus() != null,
                avastStatusModel.getStatisticsStatus() != null);

        Optional<AvastConfirm> avastConfirm;
        // The service alone decides whether this status gets an answer. An empty Optional means no
        // reply frame is sent.
        avastConfirm = avastBusinessService.processAvastStatus(senderId, avastStatusModel);
        // prepare frame
        if (avastConfirm.isPresent()) {
            LOGGER.debug("Sending AvastBusiness confirm: frametype=[{}], requestStatusInfo=[{}], requestChestList=[{}], requestTodayStats=[{}], infections=[{}], statistics=[{}], chestTransferLimit=[{}]",
                    responseFrameType,
                    avastConfirm.get().getRequestStatusInfo(),
                    avastConfirm.get().getRequestChestList(),
                    avastConfirm.get().getRequestStatusInfo(),
                    avastConfirm.get().getInfections() != null,
                    avastConfirm.get().getStatistics() != null,
                    avastConfirm.get().getChestTransferLimit());

            // Status replies are built with buildStatusFrameResponse. Infection and statistics
            // replies use buildFrame.
            Frame frame = buildStatusFrameResponse(responseFrameType, responseSerializer.serializeResponse(avastConfirm), senderId);
            frames.add(frame);
        }

        return frames;
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> receiveInfectionsV1(Cargo.CargoI cargoInfections, ByteString senderId) throws Exception {
        // The V1 infection (162) and statistics (164) replies share confirm type 161 with the V1
        // status reply. The request type is used only for logging.
        return receiveInfections(cargoInfections,
                senderId,
                PluginPayloadType.AvastInfectionsV1,
                PluginPayloadType.AvastCtlV1, (avastConfirm) -> new AvastConfirmV1Converter().toGpb(avastConfirm.get()).toByteString());
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> receiveInfectionsV2(Cargo.CargoI cargoInfections, ByteString senderId) throws Exception {
        // V2 requests 182 and 184 are answered with type 181, the same reply type as a V2 status.
        return receiveInfections(cargoInfections,
                senderId,
                PluginPayloadType.AvastInfectionsV2,
                PluginPayloadType.AvastCtlV2, (avastConfirm) -> new AvastConfirmV2Converter().toGpb(avastConfirm.get()).toByteString());
    }

    /**
     * Receive avast infections with specified versioning
     *
     * @param cargoInfections      cargo with infected hashes
     * @param senderId             unique agent's id
     * @param requestFrameType     type of the incoming request frame
     * @param responseFrameType    frame type of the produced response frame
     * @param responseSerializer   serializer for the response frame
     * @return response frames | empty
     * @throws Exception processing errors
     */
    private List<Frame> receiveInfections(Cargo.CargoI cargoInfections,
                                          ByteString senderId,
                                          int requestFrameType,
                                          int responseFrameType,
                                          UsedResponseSerializer responseSerializer) throws Exception {
        // Here the checks sit in the shared helper, so V1 and V2 validate identically, and a
        // failed check means the service is never called.
        ArgumentAssertion.mustNotBeNull(cargoInfections, "cargoInfections");
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        List<Frame> frames = new LinkedList<>();

        LOGGER.debug("Received AvastBusiness infections: frametype=[{}]", requestFrameType);

        // Interpret received infections
        Optional<AvastConfirm> avastConfirm = avastBusinessService.receiveInfections(senderId, cargoInfections);

        // With no confirm, the request is accepted silently and no frame goes back.
        if (avastConfirm.isPresent()) {
            LOGGER.debug("Sending AvastBusiness confirm: frametype=[{}], requestStatusInfo=[{}], requestChestList=[{}], requestTodayStats=[{}], infections=[{}], statistics=[{}], chestTransferLimit=[{}]",
                    responseFrameType,
                    avastConfirm.get().getRequestStatusInfo(),
                    avastConfirm.get().getRequestChestList(),
                    avastConfirm.get().getRequestStatusInfo(),
                    avastConfirm.get().getInfections() != null,
                    avastConfirm.get().getStatistics() != null,
                    avastConfirm.get().getChestTransferLimit());

            Frame frame = buildFrame(responseFrameType, responseSerializer.serializeResponse(avastConfirm), senderId);
            frames.add(frame);
        }

        return frames;
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> receiveStatisticsV1(Cargo.CargoS cargoStatistics, ByteString senderId) throws Exception {
        // The statistics flow mirrors the infection flow. Only the service method and the request
        // type used in the log differ.
        return receiveStatistics(cargoStatistics,
                senderId,
                PluginPayloadType.AvastStatisticsV1,
                PluginPayloadType.AvastCtlV1, (avastConfirm) -> new AvastConfirmV1Converter().toGpb(avastConfirm.get()).toByteString());
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> receiveStatisticsV2(Cargo.CargoS cargoStatistics, ByteString senderId) throws Exception {
        return receiveStatistics(cargoStatistics,
                senderId,
                PluginPayloadType.AvastStatisticsV2,
                PluginPayloadType.AvastCtlV2, (avastConfirm) -> new AvastConfirmV2Converter().toGpb(avastConfirm.get()).toByteString());
    }

    /**
     * Receive avast statistics with specified versioning
     *
     * @param cargoStatistics      cargo of avast statistics
     * @param senderId             unique agent's id
     * @param requestFrameType     frametype of the incoming request frame
     * @param responseFrameType    frame type of the produced response frame
     * @param responseSerializer   serializer for the response frame
     * @return response frames | empty
     * @throws Exception processing errors
     */
    private List<Frame> receiveStatistics(Cargo.CargoS cargoStatistics,
                                          ByteString senderId,
                                          int requestFrameType,
                                          int responseFrameType,
                                          UsedResponseSerializer responseSerializer) throws Exception {
        ArgumentAssertion.mustNotBeNull(cargoStatistics, "cargoStatistics");
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        List<Frame> frames = new LinkedList<>();

        LOGGER.debug("Received AvastBusiness statistics: frametype=[{}]", requestFrameType);

        // The raw protobuf cargo goes to the service as is. Unlike status, no model conversion is
        // done here.
        Optional<AvastConfirm> avastConfirm = avastBusinessService.receiveStatistics(senderId, cargoStatistics);
        if (avastConfirm.isPresent()) {
            LOGGER.debug("Sending AvastBusiness confirm: frametype=[{}], requestStatusInfo=[{}], requestChestList=[{}], requestTodayStats=[{}], infections=[{}], statistics=[{}], chestTransferLimit=[{}]",
                    responseFrameType,
                    avastConfirm.get().getRequestStatusInfo(),
                    avastConfirm.get().getRequestChestList(),
                    avastConfirm.get().getRequestStatusInfo(),
                    avastConfirm.get().getInfections() != null,
                    avastConfirm.get().getStatistics() != null,
                    avastConfirm.get().getChestTransferLimit());

            Frame frame = buildFrame(responseFrameType, responseSerializer.serializeResponse(avastConfirm), senderId);
            frames.add(frame);
        }

        return frames;
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public void receiveChestV1(AvastStatusAV.AvastChestInfo chestInfo, ByteString senderId) throws Exception {
        // A chest upload gets no reply frame in either version. The frame type only appears in the
        // debug log.
        receiveChest(chestInfo, senderId, PluginPayloadType.AvastChestV1);
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public void receiveChestV2(AvastStatusAV.AvastChestInfo chestInfo, ByteString senderId) throws Exception {
        receiveChest(chestInfo, senderId, PluginPayloadType.AvastChestV2);
    }

    /**
     * Receive virus chest
     *
     * @param chestInfoGpb        avast virus chest from protoc
     * @param senderId            unique agent's id
     * @param requestFrameType    frametype of the incoming request frame
     * @throws Exception processing errors
     */
    private void receiveChest(AvastStatusAV.AvastChestInfo chestInfoGpb,
                              ByteString senderId,
                              int requestFrameType) throws Exception {
        ArgumentAssertion.mustNotBeNull(chestInfoGpb, "chestInfoGpb");
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        LOGGER.debug("Received AvastBusiness virusChest: frametype=[{}]", requestFrameType);

        // Chest info is converted to the model before the service sees it. Both protocol versions
        // share this one converter.
        final AvastChestInfo chestInfoModel = new AvastChestInfoConverter().toModel(chestInfoGpb);

        // This is the only side effect of the chest flow. Any exception from the service reaches
        // the caller as is.
        virusChestService.receiveVirusChest(senderId, chestInfoModel);
    }

    /**
     * Shortcut for serialization of the response of a various version
     * AvastBusiness responses of protocol V1 and V2 has a different protoc.
     */
    private interface UsedResponseSerializer {
        /**
         * Serialize response per versioning
         *
         * @param avastConfirm confirm with requests per avastbusiness
         * @return serialized bytestring of the response
         */
        ByteString serializeResponse(final Optional<AvastConfirm> avastConfirm);
    }

}
