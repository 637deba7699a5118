/*
 * Billing variant of the notification sender that adds only a name, so its worker thread is called
 * BillingSenderThread. All reading, delaying, sending and retrying come from
 * ProductNotificationSender, using the queue and service passed in.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.service.config.settings.AsyncEventSendingSettings;

public class BillingNotificationSender extends ProductNotificationSender {

    public BillingNotificationSender(AsyncEventSendingSettings asyncEventSendingSettings,
                                     ProductNotificationService productNotificationService,
                                     PendingProductNotificationQueue notificationQueue,
                                     ExecutionContextExecutor executionContextExecutor) {
        super(asyncEventSendingSettings, productNotificationService, notificationQueue, executionContextExecutor);
    }

    @Override
    public String getSenderName() {
        return "BillingSender";
    }
}
