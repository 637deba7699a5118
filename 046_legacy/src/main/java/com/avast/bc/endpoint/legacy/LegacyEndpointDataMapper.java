/*
 * Adapts InstallationFileMapper to the Netty endpoint contract. mapRequest parses the body into a
 * LegacyStation and wraps it with an execution context holding that station's shard. mapResponse
 * serializes the resulting InstallationFile, and mapError turns any exception into a failure
 * response. Both response paths set the protobuf Content-Type header before producing bytes.
 */
package com.avast.bc.endpoint.legacy;

import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.cloud.RequestContext;
import com.google.common.net.MediaType;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps GPB data to pojo and pojo to GPB data
 */
@Named
public class LegacyEndpointDataMapper implements NettyEndpointDataMapper<LegacyStation, InstallationFile> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyEndpointDataMapper.class);
    /**
     * Renders as "application/x-protobuf".
     */
    private static final MediaType MEDIA_TYPE_PROTO_BUFFERS = MediaType.create("application", "x-protobuf");

    private final InstallationFileMapper installationFileMapper;

    @Inject
    public LegacyEndpointDataMapper(final InstallationFileMapper installationFileMapper) {
        this.installationFileMapper = installationFileMapper;
    }

    @Override
    public EnvironmentalData<LegacyStation> mapRequest(final RequestContext externalRequestContext, final ByteString installationFile) throws Exception {
        final LegacyStation legacyStation = installationFileMapper.map(installationFile);

        // A fresh context per request, seeded with the shard decoded from the request's account
        // key so later work sees the right shard.
        final BcExecutionContextImpl executionContext = new BcExecutionContextImpl();
        executionContext.setShardContext(legacyStation.getShardContext());

        final EnvironmentalData<LegacyStation> environmentalData = EnvironmentalDataImpl.newEnvironmentalData(legacyStation, executionContext);
        return environmentalData;
    }

    @Override
    public ByteString mapResponse(final RequestContext requestContext, final EnvironmentalData<InstallationFile> environmentalData) throws Exception {
        protoBuffersContentType(requestContext);
        final InstallationFile installationFile = environmentalData.getData();
        final ByteString response = installationFileMapper.map(installationFile);
        return response;
    }

    /**
     * Picks the error payload by exception type. Mapper exceptions keep INVALID_GPB_DATA but
     * report the underlying message, e.g. the protobuf parser's text. Other business exceptions
     * send their own ErrorCode, and anything else becomes INTERNAL_SERVER_ERROR.
     */
    public ByteString mapError(final RequestContext requestContext,
                               final Optional<EnvironmentalData<LegacyStation>> maybeEnvironmentalData,
                               final Exception e) throws Exception {
        protoBuffersContentType(requestContext);
        // Logged at error level for every failure, including malformed client input.
        LOGGER.error("LegacyEndpoint execution has caused an exception.", e);
        final ByteString response;
        // Must be tested before BusinessConsoleException, which it extends; reversing the order
        // would send the message key instead of the cause message.
        if (e instanceof InstallationFileMapperException) {
            response = installationFileMapper.mapError(((InstallationFileMapperException) e).getErrorCode().getKey(),
                    ((InstallationFileMapperException) e).getCauseMessageOrDefault());

        } else if (e instanceof BusinessConsoleException) {
            response = installationFileMapper.mapError(((BusinessConsoleException) e).getErrorCode());
        } else {
            response = installationFileMapper.mapError(BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR);
        }
        return response;
    }

    private void protoBuffersContentType(final RequestContext requestContext) {
        putResponseHeader(requestContext, "Content-Type", MEDIA_TYPE_PROTO_BUFFERS.toString());
    }
}
