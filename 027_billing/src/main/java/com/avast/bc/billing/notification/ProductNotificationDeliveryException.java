/*
 * Checked exception for failed product notification deliveries; because it extends IOException,
 * callers can catch it along with other I/O failures.
 */
package com.avast.bc.billing.notification;

import java.io.IOException;

public class ProductNotificationDeliveryException extends IOException {

    public ProductNotificationDeliveryException(String message) {
        super(message);
    }

    public ProductNotificationDeliveryException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProductNotificationDeliveryException(Throwable cause) {
        super(cause);
    }

}
