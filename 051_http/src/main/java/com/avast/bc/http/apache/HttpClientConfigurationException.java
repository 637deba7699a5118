/*
 * Unchecked error raised when client setup fails, such as while building the SSL context.
 */
package com.avast.bc.http.apache;

public class HttpClientConfigurationException extends RuntimeException {

    HttpClientConfigurationException(String paMessage, Throwable paThrowable) {
        super(paMessage, paThrowable);
    }

}
