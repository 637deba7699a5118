/*
 * Wires the legacy file upload into the Netty endpoint base: LegacyFileUploadDataMapper converts
 * the HTTP body and the reply, and LegacyFileUploadExecution runs the request between those two
 * steps.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LegacyFileUploadEndpoint extends AbstractNettyEndpoint<LegacyFileUploadRequest, LegacyFileUploadResponse> {

    @Inject
    public LegacyFileUploadEndpoint(final LegacyFileUploadExecution legacyFileUploadExecution,
                                    final LegacyFileUploadDataMapper mapper) {
        super(legacyFileUploadExecution, mapper);
    }
}
