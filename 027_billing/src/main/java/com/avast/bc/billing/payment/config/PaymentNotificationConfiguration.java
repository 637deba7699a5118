/*
 * Registers one processing configuration bean for each of five billing notification types: payment
 * failure, payment success, card expiration, card update and invoice cancellation. The beans are
 * registered only when the "on-premise" profile is not active. Each bean method gets from Spring
 * the RabbitMQ receiver and the processor typed to its notification class, and passes both to one
 * generic helper. The helper wraps the processor in a worker, wraps the worker in an execution,
 * and pairs that execution with the receiver. The beans share no state, because each call to the
 * helper builds its own worker and execution.
 */
package com.avast.bc.billing.payment.config;

import com.avast.bc.billing.invoice.notification.InvoiceCancelledNotificationProcessor;
import com.avast.bc.billing.notification.BillingNotification;
import com.avast.bc.billing.notification.BillingNotificationExecutionWorker;
import com.avast.bc.billing.notification.BillingNotificationProcessingConfiguration;
import com.avast.bc.billing.notification.BillingNotificationProcessor;
import com.avast.bc.billing.notification.InvoiceCancelledBillingNotification;
import com.avast.bc.billing.payment.model.CreditCardExpirationNotification;
import com.avast.bc.billing.payment.model.CreditCardUpdatedNotification;
import com.avast.bc.billing.payment.model.PaymentFailureBillingNotification;
import com.avast.bc.billing.payment.model.PaymentSuccessBillingNotification;
import com.avast.bc.billing.payment.notification.CreditCardExpirationNotificationProcessor;
import com.avast.bc.billing.payment.notification.CreditCardUpdatedNotificationProcessor;
import com.avast.bc.billing.payment.notification.PaymentFailureNotificationProcessor;
import com.avast.bc.billing.payment.notification.PaymentSuccessNotificationProcessor;
import com.avast.bc.endpoint.execution.SyncExecution;
import com.avast.bc.rabbitmq.endpoint.RabbitMQMessageReceiver;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Sets up billing notifications.
 * 
 */
@Configuration
@Profile("!on-premise")
public class PaymentNotificationConfiguration {

    /**
     * To add a notification type, add a bean method like this one whose receiver and processor use
     * the same notification class, so the helper's type parameter T lines up.
     */
    @Bean
    public BillingNotificationProcessingConfiguration<PaymentFailureBillingNotification> paymentFailureBillingNotificationConfiguration(RabbitMQMessageReceiver<PaymentFailureBillingNotification> receiver,
            PaymentFailureNotificationProcessor notificationProcessor) {
        // Same wiring as the other four beans; only the notification type differs.
        return setupConfiguration(receiver, notificationProcessor);
    }

    @Bean
    public BillingNotificationProcessingConfiguration<PaymentSuccessBillingNotification> paymentSuccessBillingNotificationConfiguration(RabbitMQMessageReceiver<PaymentSuccessBillingNotification> receiver,
            PaymentSuccessNotificationProcessor notificationProcessor) {
        return setupConfiguration(receiver, notificationProcessor);
    }

    @Bean
    public BillingNotificationProcessingConfiguration<CreditCardExpirationNotification> creditCardExpirationConfiguration(RabbitMQMessageReceiver<CreditCardExpirationNotification> receiver,
            CreditCardExpirationNotificationProcessor notificationProcessor) {
        return setupConfiguration(receiver, notificationProcessor);
    }

    @Bean
    public BillingNotificationProcessingConfiguration<CreditCardUpdatedNotification> creditCardUpdatedNotificationProcessingConfiguration(RabbitMQMessageReceiver<CreditCardUpdatedNotification> receiver,
            CreditCardUpdatedNotificationProcessor notificationProcessor) {
        return setupConfiguration(receiver, notificationProcessor);
    }

    @Bean
    public BillingNotificationProcessingConfiguration<InvoiceCancelledBillingNotification> invoiceCancelledBillingNotificationProcessingConfiguration(RabbitMQMessageReceiver<InvoiceCancelledBillingNotification> receiver,
            InvoiceCancelledNotificationProcessor notificationProcessor) {
        return setupConfiguration(receiver, notificationProcessor);
    }

    /**
     * Because receiver and processor share the type parameter T, a receiver for one notification
     * class cannot be paired with a processor for another; that mismatch fails at compile time.
     */
    private <T extends BillingNotification> BillingNotificationProcessingConfiguration<T> setupConfiguration(RabbitMQMessageReceiver<T> receiver,
            BillingNotificationProcessor<T> notificationProcessor) {

        // The processor is reachable from the receiver only through this worker, so the worker
        // must be built first.
        BillingNotificationExecutionWorker<T> worker = new BillingNotificationExecutionWorker<>(notificationProcessor);

        // The wildcard leaves the execution's second type argument open, since the result only has
        // to fit the configuration's constructor.
        SyncExecution<T, ?> execution = new SyncExecution<>(worker);
        // The receiver and the execution are paired here and are not linked anywhere else in this
        // class.
        return new BillingNotificationProcessingConfiguration<>(receiver, execution);
    }
}
