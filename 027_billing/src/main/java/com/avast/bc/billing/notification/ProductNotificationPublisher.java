/*
 * Contract for a publisher of one product notification type. serialize turns a company's
 * subscription changes and trials at a timestamp into a message, publish sends stored
 * notifications, and start and shutdown are separate calls alongside them.
 */
package com.avast.bc.billing.notification;

import com.avast.bc.billing.subscription.SubscriptionChange;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.model.db.ProductNotification;
import com.avast.bc.common.model.db.ProductNotificationType;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface ProductNotificationPublisher {

    ProductNotificationType getType();

    ProductNotificationMessage serialize(ByteString companyId, List<SubscriptionChange> subscriptionChanges, List<Trial> trials, long timestamp);

    void publish(List<ProductNotification> notifications);

    void start();

    void shutdown();

}
