/*
 * Static checks on an IPM status code that throw unchecked exceptions, quoting the raw payload in
 * the message.
 */
package com.avast.bc.connector.ipm;

import com.avast.bc.ipm.exception.InProductMessagingConnectionException;
import com.avast.bc.ipm.exception.InProductMessagingContentException;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;

import org.springframework.http.HttpStatus;

public class InProductMessagingResponseAssert {

    /**
     * Throws only for exactly 204; every other code passes, so callers pair it with the status-OK
     * check.
     */
    public static void assertResponseForEmptiness(int statusCode, String payload, InProductMessagingConfiguration configuration) {
        if (isStatusNoContent(statusCode)) {
            String message = "IPM responded with empty body for payload [" + payload + "].";
            throw new InProductMessagingContentException(message);
        }
    }

    public static void assertResponseForStatusOk(int statusCode, String payload, InProductMessagingConfiguration configuration) {
        // Only exactly 200 passes; 201 or 204, for example, throw the connection exception.
        if (!isStatusOK(statusCode)) {
            String message = "IPM responded with status code [" + statusCode + "] for payload [" + payload + "].";
            throw new InProductMessagingConnectionException(configuration, message);
        }
    }

    private static boolean isStatusNoContent(final int code) {
        return code == HttpStatus.NO_CONTENT.value();
    }

    private static boolean isStatusOK(final int code) {
        return code == HttpStatus.OK.value();
    }
}
