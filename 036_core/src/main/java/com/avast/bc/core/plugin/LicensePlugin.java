/*
 * Declares the license plugin: processStatus takes LicenseStatus messages marked with payload type
 * 170 and returns response frames, and the interface also carries StatusProcessingPlugin typed to
 * LicenseStatus.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.LicenseExchange;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface LicensePlugin extends StatusProcessingPlugin<LicenseExchange.LicenseStatus> {

	@PayloadType(170)
	List<Frame> processStatus(final LicenseExchange.LicenseStatus status, final ByteString senderId) throws Exception;
}
