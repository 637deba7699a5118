/*
 * Converts between the Netty endpoint's raw bytes and the event bus descriptor. The incoming body
 * is ignored and replaced by the shared empty request, and the outgoing descriptor is serialized
 * to JSON with a matching content-type header.
 */
package com.avast.bc.endpoint.eventbut.async;

import com.avast.bc.common.executionctx.BasicExecutionEnvironment;
import com.avast.bc.endpoint.eventbut.async.model.AsyncEventBusDescriptor;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.endpoint.mapping.model.http.EmptyRequest;
import com.avast.cloud.RequestContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.net.MediaType;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AsyncEventDataMapper implements NettyEndpointDataMapper<EmptyRequest, AsyncEventBusDescriptor> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventDataMapper.class);
    /**
     * A single Jackson mapper is shared by all calls; it serializes the descriptor through its
     * public getters, producing an object with "events" and "subscribers" arrays.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public EnvironmentalData<EmptyRequest> mapRequest(RequestContext externalRequestContext, ByteString requestExternalModel) throws Exception {
        // A new execution environment is built for each request, and nothing from the request
        // context or body is carried into it.
        return EnvironmentalDataImpl.newEnvironmentalData(EmptyRequest.getInstance(), new BasicExecutionEnvironment());
    }

    @Override
    public ByteString mapResponse(RequestContext requestContext, EnvironmentalData<AsyncEventBusDescriptor> environmentalData)
            throws Exception {
        putResponseHeader(requestContext, "Content-Type", MediaType.JSON_UTF_8.toString());
        String json = MAPPER.writeValueAsString(environmentalData.getData());
        return ByteString.copyFromUtf8(json);
    }
}
