// Small replacement written for this project: the receivers of the maker's billing notifications (hosted start); there is no RabbitMQ broker, so they are bound to no client and receive nothing.
package com.avast.bc.standin;

import com.avast.bc.billing.notification.InvoiceCancelledBillingNotification;
import com.avast.bc.billing.payment.model.CreditCardExpirationNotification;
import com.avast.bc.billing.payment.model.CreditCardUpdatedNotification;
import com.avast.bc.billing.payment.model.PaymentFailureBillingNotification;
import com.avast.bc.billing.payment.model.PaymentSuccessBillingNotification;
import com.avast.bc.rabbitmq.endpoint.RabbitMQMessageReceiver;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile: one receiver per notification type that PaymentNotificationConfiguration
 * processes, each named after its queue and bound to no RabbitMQ client.
 */
@Configuration
@Profile("!on-premise")
public class BillingNotificationReceiversStandIn {

    @Bean
    public RabbitMQMessageReceiver<PaymentFailureBillingNotification> paymentFailureReceiver() {
        return new RabbitMQMessageReceiver<>(null, "billing.payment-failure", PaymentFailureBillingNotification.class);
    }

    @Bean
    public RabbitMQMessageReceiver<PaymentSuccessBillingNotification> paymentSuccessReceiver() {
        return new RabbitMQMessageReceiver<>(null, "billing.payment-success", PaymentSuccessBillingNotification.class);
    }

    @Bean
    public RabbitMQMessageReceiver<CreditCardExpirationNotification> creditCardExpirationReceiver() {
        return new RabbitMQMessageReceiver<>(null, "billing.credit-card-expiration", CreditCardExpirationNotification.class);
    }

    @Bean
    public RabbitMQMessageReceiver<CreditCardUpdatedNotification> creditCardUpdatedReceiver() {
        return new RabbitMQMessageReceiver<>(null, "billing.credit-card-updated", CreditCardUpdatedNotification.class);
    }

    @Bean
    public RabbitMQMessageReceiver<InvoiceCancelledBillingNotification> invoiceCancelledReceiver() {
        return new RabbitMQMessageReceiver<>(null, "billing.invoice-cancelled", InvoiceCancelledBillingNotification.class);
    }
}
