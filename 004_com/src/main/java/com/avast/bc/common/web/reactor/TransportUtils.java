/*
 * Writes a signal's HTTP response to a connection and closes the connection once the write
 * finishes. The listener chooses the message for a signal. If the listener throws a Signal
 * instead, a plain Netty response is built from that signal's status and payload plus the
 * attributes prefixed with "Response:". Write failures are reported to the listener, and failures
 * there are only logged.
 */
package com.avast.bc.common.web.reactor;

import com.avast.cloud.Connection;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.cloud.Sink;

import java.io.IOException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportUtils {

	private static final Logger logger = LoggerFactory.getLogger(TransportUtils.class);

	public static void handleRedirect(final Signal signal, final Connection connection, final ResponseListener responseListener, final Map<String, Object> attributes) {
		Object message = null;

		try {
			// A Signal thrown here is itself a request for a response, so it is turned into a
			// generic response instead of being propagated.
			message = responseListener.onSignal(signal);
		} catch (Signal caughtSignal) {
			message = createGenericSignalResponse(caughtSignal, attributes);
		}

		try {
			Sink sink = connection.getSink();
			// The callback closes the connection after both success and failure, so each response
			// ends its connection.
			sink.write(message, new Sink.Listener() {
				@Override
				public void onSuccess(final Connection connection) throws IOException {
					logger.debug("Success");
					finish(connection);
				}

				@Override
				public void onFailure(final Connection connection, final Throwable cause) throws IOException {
					logger.debug("Failure");
					/* we are in failed state and can't do anything useful anymore */
					finish(connection);
				}

				void finish(final Connection connection) throws IOException {
					logger.debug("Finishing " + connection);
					if (connection.isOpen()) {
						connection.close();
					}
				}
			});
		} catch (Exception ex) {
			try {
				// If onError itself throws, the original write exception is logged, not the one
				// from onError.
				responseListener.onError(ex);
			} catch (Throwable e) {
				logger.error("Error during creating redirect requestWorker.", ex);
			}
		}
	}

	/**
	 * Creates a generic HTTP response for the given signal, with the status taken from the signal id.
	 *
	 * @param signal to create response for
	 * @param attributes attributes holding the response headers
	 *
	 * @return response for the signal
	 */
	private static Object createGenericSignalResponse(final Signal signal, final Map<String, Object> attributes) {
		// The signal id is used as the status code, e.g. 401 gives 401 Unauthorized.
		HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(signal.getId()));
		return processSignalResponse(response, signal, attributes);
	}

	private static Object processSignalResponse(final HttpResponse response, final Signal signal, final Map<String, Object> attributes) {

		ChannelBuffer payload = signal.getPayload();
		if (payload != null) {
			response.setContent(payload);
			// The payload is sent as opaque bytes.
			response.setHeader("Content-Type", "application/octet-stream");
			// The length is counted from the read position: a buffer with 10 readable bytes
			// gives "10".
			int contentLength = payload.readableBytes();
			response.setHeader("Content-Length", contentLength + "");
		} else {
			// Without a payload the body is declared empty.
			response.setHeader("Content-Length", 0);
		}

		setHttpResponseHeaders(response, attributes);

		return response;
	}

	private static void setHttpResponseHeaders(final HttpResponse httpResponse, final Map<String, Object> attributes) {
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			if (!entry.getKey().startsWith("Response:")) {
				continue; /* we are interested only in Response attributes */
			}

			// Iterable values become repeated headers. A String is not Iterable, so it replaces
			// any earlier header of that name.
			if (entry.getValue() != null && Iterable.class.isAssignableFrom(entry.getValue().getClass())) {
				for (Object value : (Iterable) entry.getValue()) {
					httpResponse.addHeader(stripResponseHeaderPrefix(entry.getKey()), value);
				}
			} else {
				httpResponse.setHeader(stripResponseHeaderPrefix(entry.getKey()), entry.getValue());
			}

		}
	}

	private static String stripResponseHeaderPrefix(final String attributeKey) {
		// Removes the nine characters of "Response:", e.g. "Response:Location" gives "Location".
		return attributeKey.substring("Response:".length());
	}
}
