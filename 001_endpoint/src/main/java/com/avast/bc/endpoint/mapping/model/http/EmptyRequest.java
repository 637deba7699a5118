/*
 * Singleton marker for requests without a body; the private constructor keeps the getInstance
 * instance the only one.
 */
package com.avast.bc.endpoint.mapping.model.http;

public class EmptyRequest {

    private static final EmptyRequest EMPTY = new EmptyRequest();

    private EmptyRequest() {

    }

    public static final EmptyRequest getInstance() {
        return EMPTY;
    }

}
