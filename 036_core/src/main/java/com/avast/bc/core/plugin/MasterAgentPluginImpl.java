/*
 * Forwards master agent status and master public key responses from a station to the master agent
 * service, converting protocol messages to model objects on the way in. Status processing is never
 * skipped. When the service returns an update, it is converted back to a protocol message and sent
 * as a single update frame. Public key responses are handed to the service and produce no reply.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.model.client.Update;
import com.avast.bc.masteragent.model.gpbconverter.client.MasterAgentMasterPubKeyConverter;
import com.avast.bc.masteragent.model.gpbconverter.client.MasterAgentStatusConverter;
import com.avast.bc.masteragent.model.gpbconverter.client.MasterAgentUpdateConverter;
import com.avast.bc.proto.MasterAgentExchange;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class MasterAgentPluginImpl extends AbstractPlugin implements MasterAgentPlugin {
	private final static Logger LOGGER = LoggerFactory.getLogger(MasterAgentPluginImpl.class);
	private final AvmMasterAgentService masterAgentService;

	@Inject
	public MasterAgentPluginImpl(FrameSource frameSource, AvmMasterAgentService masterAgentService) {
		super(frameSource);
		this.masterAgentService = masterAgentService;
	}

	@Override
	public String id() {
		return PluginId.PLUGIN_MASTER_AGENT_ID.getValue();
	}

	/**
	 * Always true: master agent statuses are not cached, so every one reaches processStatus.
	 */
	@Override
	public boolean isStatusProcessingNecessary(MasterAgentExchange.MasterAgent.Status deviceStatus, ByteString deviceId) {
		return true;
	}

	@Override
	public Class<MasterAgentExchange.MasterAgent.Status> getStatusPayloadClass() {
		return MasterAgentExchange.MasterAgent.Status.class;
	}

	@Timed
	@PayloadType(PluginPayloadType.MasterAgentStatus)
	@Override
	public List<Frame> processStatus(MasterAgentExchange.MasterAgent.Status statusGpb, ByteString senderId) throws Exception {
		List<Frame> frames = new LinkedList<>();

		// A new converter is created for each call, and the service decides whether the station
		// gets an update.
		Optional<Update> maybeUpdate = masterAgentService.processStatus(senderId, new MasterAgentStatusConverter().toModel(statusGpb));

		// With no update the list stays empty and nothing is sent back.
		if (maybeUpdate.isPresent()) {
			LOGGER.debug("Master agent UPDATE was prepared for client id [{}]", IdUtil.idAsString(senderId));

			MasterAgentExchange.MasterAgent.Update updateGpb = new MasterAgentUpdateConverter().toGpb(maybeUpdate.get());
			// The response frame is addressed to the station that sent the status.
			Frame frame = buildStatusFrameResponse(PluginPayloadType.MasterAgentUpdate, updateGpb.toByteString(), senderId);
			frames.add(frame);
		}

		return frames;
	}

	@Timed
	@PayloadType(PluginPayloadType.MasterAgentMasterPubKeyResponse)
	@Override
	public List<Frame> processMasterPubKeyResponse(
			MasterAgentExchange.MasterAgent.MasterPubKey masterPubKeyResponseGpb,
			ByteString senderId
	) throws Exception {
		// The list is never filled, so callers always get an empty but mutable list.
		List<Frame> frames = new ArrayList<>();

		masterAgentService.processMasterPubKeyResponse(senderId, new MasterAgentMasterPubKeyConverter().toModel(masterPubKeyResponseGpb));

		return frames;
	}
}
