/*
 * Pairs a serialized notification payload, held as bytes, with a string naming its DTO class; both
 * are set in the constructor and have no setters.
 */
package com.avast.bc.billing.notification;

import com.google.protobuf.ByteString;

public class ProductNotificationMessage {

    private ByteString message;
    private String dtoClass;

    public ProductNotificationMessage(ByteString message, String dtoClass) {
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
