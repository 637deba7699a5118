/*
 * Contract for delivering one queued notification; the Intercept and Transactional annotations
 * mark it for the interception and transaction handling those annotations apply.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.notification.ProductNotificationDeliveryException;
import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;

@Intercept
@Transactional
public interface ProductNotificationService {

    void notify(PendingProductNotification notification) throws ProductNotificationDeliveryException, ProductNotificationDeliveryException;

}
