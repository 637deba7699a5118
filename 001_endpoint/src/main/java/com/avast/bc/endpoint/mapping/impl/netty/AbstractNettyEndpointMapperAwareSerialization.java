/*
 * Builds the HTTP body for a Netty endpoint from a mapped domain response. mapResponse first
 * stores the serializer's content type as a response header. It then asks isSuccess which way to
 * go. On success it returns the serialized data; otherwise it throws the Signal built by
 * internalServerError, which carries status 500 and the same data serialized. Subclasses override
 * isSuccess to pick the error path.
 */
package com.avast.bc.endpoint.mapping.impl.netty;

import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.serialization.ResponseSerializer;
import com.avast.cloud.RequestContext;
import com.avast.cloud.Signal;
import com.google.protobuf.ByteString;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

public abstract class AbstractNettyEndpointMapperAwareSerialization<REQUEST, RESPONSE> implements NettyEndpointDataMapper<REQUEST, RESPONSE> {

    private final ResponseSerializer responseSerializer;

    public AbstractNettyEndpointMapperAwareSerialization(ResponseSerializer responseSerializer) {
        this.responseSerializer = responseSerializer;
    }

    @Override
    public ByteString mapResponse(RequestContext requestContext, EnvironmentalData<RESPONSE> environmentalData) throws Exception {
        // The header is set before the branch, so the error body thrown below is labelled with the
        // same content type as a normal body.
        putResponseHeader(requestContext, "Content-Type", responseSerializer.contentType());

        if (isSuccess(environmentalData)) {
            return responseSerializer.serialize(environmentalData.getData(), environmentalData.getExecutionEnvironment());
        } else {
            throw internalServerError(environmentalData.getData(), environmentalData.getExecutionEnvironment());
        }
    }

    /**
     * Defaults to true, so unless a subclass overrides it, every response takes the success path
     * and mapResponse never throws the 500 Signal.
     */
    protected boolean isSuccess(EnvironmentalData<RESPONSE> environmentalData) {
        return true;
    }

    protected final ResponseSerializer responseSerializer() {
        return responseSerializer;
    }

    protected Signal internalServerError(RESPONSE response, ExecutionEnvironment executionEnvironment) {
        final ByteString serialized = responseSerializer().serialize(response, executionEnvironment);
        return new Signal(HttpResponseStatus.INTERNAL_SERVER_ERROR.getCode(), ChannelBuffers.copiedBuffer(serialized.toByteArray()));
    }
}
