/*
 * Contract for handling one received billing notification, annotated for interception and
 * transactional handling.
 */
package com.avast.bc.billing.notification;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;

@Intercept
@Transactional
public interface BillingNotificationProcessor<T extends BillingNotification> {
    void onNotificationReceived(T billingNotification);
}
