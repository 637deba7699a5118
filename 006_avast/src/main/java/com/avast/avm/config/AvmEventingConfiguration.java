/*
 * Registers two ExternalEventPublisher beans for AvEvent that share the same
 * AvmEventMetadataProvider and differ only in the sender: one uses InProcessExternalEventSender,
 * the other ExternalEventSender.
 */
package com.avast.avm.config;

import com.avast.avm.event.AvEvent;
import com.avast.avm.execution.AvmEventMetadataProvider;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventSender;
import com.avast.bc.infrastructure.eventbus.external.InProcessExternalEventSender;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AvmEventingConfiguration {

    /**
     * Both beans have the same type, so injection points tell them apart by these bean names.
     */
    @Bean(name = "avmExternalEventPublisher")
    public ExternalEventPublisher<AvEvent> avmExternalEventPublisher(InProcessExternalEventSender eventSender, AvmEventMetadataProvider metadataProvider) {
        return new ExternalEventPublisher<>(eventSender, metadataProvider);
    }

    @Bean(name = "avmKafkaEventPublisher")
    public ExternalEventPublisher<AvEvent> avmKafkaEventPublisher(ExternalEventSender eventSender, AvmEventMetadataProvider metadataProvider) {
        return new ExternalEventPublisher<>(eventSender, metadataProvider);
    }
}
