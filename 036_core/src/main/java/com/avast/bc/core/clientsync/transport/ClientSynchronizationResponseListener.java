/*
 * Turns failures of client synchronization requests into HTTP/1.1 error responses, after logging
 * each failure at a level and marker chosen by its type. Successful responses are returned
 * unchanged and signals are rethrown from onSignal, so only onError builds a response. One shared
 * instance is used, and it keeps no state between calls.
 */
package com.avast.bc.core.clientsync.transport;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.exception.RmiErrorResponseException;
import com.avast.bc.common.logging.Markers;
import com.avast.bc.service.main.client.impl.cache.ClientNotFoundException;
import com.avast.bc.sharding.ShardedItemNotFound;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;

import java.util.concurrent.RejectedExecutionException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSynchronizationResponseListener implements ResponseListener {

    @SuppressWarnings("ConstantName")
    private static Logger LOGGER = LoggerFactory.getLogger(ClientSynchronizationResponseListener.class);

    public static final ClientSynchronizationResponseListener INSTANCE = new ClientSynchronizationResponseListener();

    public Object onResponse(Object response) throws Exception {

        return response;
    }

    public Object onSignal(Signal signal) throws Signal {

        throw signal;
    }

    public Object onError(Throwable t) throws Throwable {

        // This check runs first, so a rejected task is only warned about, without a stack trace,
        // and is never classed as a station or RMI error.
        if (t instanceof RejectedExecutionException) {

            LOGGER.warn("Client synchronization task rejected: RejectedExecutionException");

        } else if (isStationError(t)) {

            LOGGER.error(Markers.STATION_ERROR, t.getMessage(), t);

        } else if (isRmiError(t)) {

            // RMI error responses are logged under the station marker with their message only,
            // with no stack trace.
            LOGGER.error(Markers.STATION_ERROR, t.getMessage());

        } else {

            LOGGER.error("Error while processing client request", t);
        }

        // A Signal carries its own status id. Ids from 400 to 599 are used as is, so 404 gives 404
        // Not Found, while 200 or 302 become 500. The signal response has no body.
        if (t instanceof Signal) {

            Signal signal = (Signal) t;

            HttpResponseStatus responseStatus;

            if (signal.getId() >= 400 && signal.getId() < 600) {
                responseStatus = HttpResponseStatus.valueOf(signal.getId());
            } else {
                responseStatus = HttpResponseStatus.INTERNAL_SERVER_ERROR;
            }

            return new DefaultHttpResponse(HttpVersion.HTTP_1_1, responseStatus);

        } else {

            HttpResponse errorResponse = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.INTERNAL_SERVER_ERROR);
            errorResponse.setHeader("Content-Type", "text/plain");

            // A null message gives an empty body with Content-Length 0.
            String message = t.getMessage();
            if (message == null) {
                message = "";
            }

            // getBytes uses the platform default charset, so Content-Length counts encoded bytes,
            // not characters: "abc" gives 3.
            byte[] msgBytes = message.getBytes();
            ChannelBuffer errMsgPayload = ChannelBuffers.wrappedBuffer(msgBytes);

            errorResponse.headers().set("Content-Length", "" + msgBytes.length);
            errorResponse.setContent(errMsgPayload);

            return errorResponse;
        }
    }

    private boolean isStationError(Throwable t) {

        // A BusinessConsoleException is a station error when its code is a common code marked as a
        // validation error. Any other BusinessConsoleException falls through to the final type
        // check below.
        if (t instanceof BusinessConsoleException) {

            ErrorCode errorCode = ((BusinessConsoleException) t).getErrorCode();

            if (errorCode instanceof BusinessConsoleErrorCodeCommon) {

                return ((BusinessConsoleErrorCodeCommon) errorCode).isValidationError();
            }
        }

        return t instanceof ClientNotFoundException || t instanceof ShardedItemNotFound;
    }

    private boolean isRmiError(Throwable t) {

        return t instanceof RmiErrorResponseException;
    }
}
