package com.avast.bc.rabbitmq.endpoint;

import com.avast.bc.rabbitmq.RabbitMQClient;

/**
 * Receives the messages of one type from a RabbitMQ queue through a RabbitMQClient.
 *
 * @param <T> type of the received messages
 */
public class RabbitMQMessageReceiver<T> {

    private final RabbitMQClient client;
    private final String queueName;
    private final Class<T> messageType;

    public RabbitMQMessageReceiver(RabbitMQClient client, String queueName, Class<T> messageType) {
        this.client = client;
        this.queueName = queueName;
        this.messageType = messageType;
    }
}
