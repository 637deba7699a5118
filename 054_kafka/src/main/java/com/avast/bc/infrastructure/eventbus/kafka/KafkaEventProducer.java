/*
 * Publishes an event to a Kafka topic and waits for the result. The optional metadata map becomes
 * record headers with UTF-8 values, and the record key is the shard of the current execution
 * context. The send blocks until the broker acknowledges it or the configured timeout passes. An
 * interruption, a send failure or a timeout is rethrown as BusinessConsoleException, so a caller
 * either sees a completed send or gets an exception.
 */
package com.avast.bc.infrastructure.eventbus.kafka;

import com.avast.bc.infrastructure.eventbus.external.ExternalEventSender;
import com.avast.bc.infrastructure.eventbus.kafka.config.ProducerRequestProperties;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.util.concurrent.ListenableFuture;

public class KafkaEventProducer implements ExternalEventSender {

    private final KafkaTemplate<String, Object> kafkaTemplate;

    private final ProducerRequestProperties requestProperties;

    public KafkaEventProducer(KafkaTemplate<String, Object> kafkaTemplate, ProducerRequestProperties requestProperties) {
        this.kafkaTemplate = kafkaTemplate;
        this.requestProperties = requestProperties;
    }

    @Override
    public void send(String topic, Object event, @Nullable Map<String, String> metadata) {
        // A null map gives an immutable empty header list, and an empty map gives an empty mutable
        // one, so neither case adds headers.
        List<Header> headers = metadata == null ? Collections.emptyList() : createMetadataHeaders(metadata);

        String topicKey = getTopicKey();
        // The partition is left null so that, under the default partitioner, the shard key picks
        // the partition and events of one shard share a partition.
        ProducerRecord<String, Object> record = new ProducerRecord<>(topic, null, topicKey, event, headers);

        ListenableFuture<SendResult<String, Object>> listenableFuture = kafkaTemplate.send(record);

        // block until the broker acknowledges the record or the configured timeout elapses
        try {
            // The wait is bounded by the configured seconds, which default to 15.
            listenableFuture.get(requestProperties.getFutureTimeOutSeconds(), TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // All three failure kinds are wrapped in the same exception, and the original is kept
            // as its cause.
            throw new BusinessConsoleException("I am not able to produce event :-(", e);
        }
    }

    /**
     * The key is the shard of the current execution context. The lookup expects that context to be a
     * ShardExecutionContext.
     */
    private String getTopicKey() {
        return ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
                .getShardContext()
                .getValueAsString();
    }

    private List<Header> createMetadataHeaders(Map<String, String> metadata) {
        List<Header> headers = Lists.newArrayList();

        // Headers follow the map's iteration order, one header per map entry.
        metadata.forEach((key, value) -> headers.add(createRecordHeader(key, value)));

        return headers;
    }

    private RecordHeader createRecordHeader(String key, String value) {
        // A null value here throws NullPointerException before any record is built.
        return new RecordHeader(key, value.getBytes(StandardCharsets.UTF_8));
    }
}
