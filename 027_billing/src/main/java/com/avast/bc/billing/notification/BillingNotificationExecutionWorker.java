/*
 * Adapts a billing notification processor to the endpoint's execution worker contract. Each
 * request is handed to the processor, and because processing yields no result the worker always
 * returns null.
 */
package com.avast.bc.billing.notification;

import com.avast.bc.endpoint.worker.ExecutionWorker;

public class BillingNotificationExecutionWorker<T extends BillingNotification> implements ExecutionWorker<T, Object> {
    private final BillingNotificationProcessor<T> billingNotificationProcessor;

    public BillingNotificationExecutionWorker(BillingNotificationProcessor<T> billingNotificationProcessor) {
        this.billingNotificationProcessor = billingNotificationProcessor;
    }

    @Override
    public Object processRequest(T billingNotification) throws Exception {
        billingNotificationProcessor.onNotificationReceived(billingNotification);
        return null;
    }
}
