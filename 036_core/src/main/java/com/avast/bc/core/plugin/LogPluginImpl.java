/*
 * Accepts cargo log frames and cargo status messages but does no work with their content. Each
 * method only writes a debug line with the sender id decoded as UTF-8 text and returns no response
 * frames.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.proto.Cargo;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LogPluginImpl extends AbstractPlugin implements LogPlugin {

	private final static String STATUS_UPDATE_MSG = "Cargo log status received: sender={}";
	private final static String CARGO_RECEIVED_MSG = "Cargo log frame received: sender={}";
	/**
	 * The logger is an instance field here, unlike the static loggers in the other plugins.
	 */
	private Logger LOGGER = LoggerFactory.getLogger(LogPluginImpl.class);

	@Inject
	public LogPluginImpl(FrameSource frameSource) {
		super(frameSource);
	}

	@Override
	public String id() {
		return PluginId.PLUGIN_LOG_ID.getValue();
	}

	@Override
	@Timed
	public List<Frame> receiveCargo(Cargo.CargoL cargoLog, ByteString senderId) throws Exception {

		// stub for now

		LOGGER.debug(CARGO_RECEIVED_MSG, senderId.toStringUtf8());

		// The shared immutable empty list means there is no reply. Callers must not add frames to
		// it.
		return Collections.emptyList();
	}

	@Override
	@Timed
	public List<Frame> processStatus(Cargo.CargoStatus cargoStatus, ByteString senderId) throws Exception {
		// log cargo status

		LOGGER.debug(STATUS_UPDATE_MSG, senderId.toStringUtf8());

		return Collections.emptyList();
	}

}
