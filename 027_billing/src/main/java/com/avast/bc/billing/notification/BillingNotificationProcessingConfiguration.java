/*
 * Pairs a RabbitMQ message receiver with the execution that handles the notifications it receives,
 * both typed to the same notification subtype. The pair is set once in the constructor and only
 * read through getters.
 */
package com.avast.bc.billing.notification;

import com.avast.bc.endpoint.execution.Execution;
import com.avast.bc.rabbitmq.endpoint.RabbitMQMessageReceiver;

public class BillingNotificationProcessingConfiguration<T extends BillingNotification> {
    private final RabbitMQMessageReceiver<T> receiver;

    private final Execution<T, ?> execution;

    public BillingNotificationProcessingConfiguration(RabbitMQMessageReceiver<T> receiver, Execution<T, ?> execution) {
        this.receiver = receiver;
        this.execution = execution;
    }

    public RabbitMQMessageReceiver<T> getReceiver() {
        return receiver;
    }

    public Execution<T, ?> getExecution() {
        return execution;
    }
}
