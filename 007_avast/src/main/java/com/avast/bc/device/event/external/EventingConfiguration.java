/*
 * Declares the publisher bean for device external events, built around the injected sender, which
 * EventPublisher receives. Unlike EventPublisher, this bean does not depend on the Kafka property.
 */
package com.avast.bc.device.event.external;

import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventSender;
import com.avast.bc.web.api.event.DeviceExternalEvent;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EventingConfiguration {

    @Bean
    public ExternalEventPublisher<DeviceExternalEvent> bcKafkaEventPublisher(ExternalEventSender eventSender) {
        return new ExternalEventPublisher<>(eventSender);
    }
}
