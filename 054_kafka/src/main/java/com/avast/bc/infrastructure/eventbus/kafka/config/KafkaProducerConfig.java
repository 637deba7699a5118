/*
 * Spring wiring for event publishing. Boot's Kafka properties feed a producer factory that has a
 * String key serializer and a Jackson JSON value serializer. A KafkaTemplate is built on that
 * factory. The template goes into a KafkaEventProducer, which is wrapped in
 * MonitoredKafkaEventProducer with JMX-backed monitoring. The wrapped sender is the primary
 * ExternalEventSender bean, so injection picks the monitored variant.
 */
package com.avast.bc.infrastructure.eventbus.kafka.config;

import com.avast.bc.infrastructure.event.monitoring.ExternalEventMonitoring;
import com.avast.bc.infrastructure.event.monitoring.JmxExternalEventMonitoring;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventSender;
import com.avast.bc.infrastructure.eventbus.kafka.KafkaEventProducer;
import com.avast.bc.infrastructure.eventbus.kafka.MonitoredKafkaEventProducer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;
import org.springframework.kafka.support.serializer.JsonSerializer;

@Configuration
public class KafkaProducerConfig {

    @Bean
    public ExternalEventMonitoring producerExternalEventMonitoring() {
        return new JmxExternalEventMonitoring();
    }

    @Bean
    @Primary
    public ExternalEventSender kafkaEventProducer(
            KafkaTemplate<String, Object> kafkaTemplate,
            ExternalEventMonitoring externalEventMonitoring,
            ProducerRequestProperties requestProperties
    ) {
        KafkaEventProducer kafkaEventProducer = new KafkaEventProducer(kafkaTemplate, requestProperties);
        // Returning the wrapper rather than the raw producer means every send through this bean is
        // counted as a success or a failure.
        return new MonitoredKafkaEventProducer(kafkaEventProducer, externalEventMonitoring);
    }

    @Bean
    public ProducerFactory<String, Object> producerFactory(KafkaProperties kafkaProperties) {
        // Broker and other producer settings come from Spring Boot's Kafka configuration; only the
        // serializers below are forced.
        Map<String, Object> properties = kafkaProperties.buildProducerProperties();

        // overwrite some props
        properties.put("value.serializer", JsonSerializer.class);
        // Record keys are shard strings, so a plain string serializer is enough.
        properties.put("key.serializer", StringSerializer.class);

        DefaultKafkaProducerFactory<String, Object> producerFactory = new DefaultKafkaProducerFactory<>(properties);

        // setup ObjectMapper
        ObjectMapper objectMapper = new ObjectMapper();
        // Registers the Jackson modules found on the classpath, so types they support serialize
        // into event payloads.
        objectMapper.findAndRegisterModules();

        JsonSerializer<Object> jsonSerializer = new JsonSerializer<>(objectMapper);
        // Setting the serializer instance makes the factory use this ObjectMapper instead of
        // creating a serializer from the class set in the properties.
        producerFactory.setValueSerializer(jsonSerializer);

        return producerFactory;
    }

    @Bean
    public KafkaTemplate<String, Object> kafkaTemplate(ProducerFactory<String, Object> producerFactory) {
        return new KafkaTemplate<>(producerFactory);
    }
}
