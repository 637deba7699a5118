/*
 * Pairs a protobuf ByteString message with the name of its DTO class; both are set once in the
 * constructor and only read afterwards.
 */
package com.avast.bc.common.api.event;

import com.google.protobuf.ByteString;

public class SerializedEvent {

    private ByteString message;
    private String dtoClass;

    public SerializedEvent(ByteString message, String dtoClass) {
        this.message = message;
        this.dtoClass = dtoClass;
    }

    public ByteString getMessage() {
        return message;
    }

    public String getDtoClass() {
        return dtoClass;
    }
}
