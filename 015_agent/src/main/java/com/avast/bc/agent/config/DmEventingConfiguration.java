/*
 * Spring configuration that registers an ExternalEventPublisher typed to DmEvent. It wraps the
 * injected in-process sender, so beans that publish DmEvents can be wired by type.
 */
package com.avast.bc.agent.config;

import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.infrastructure.eventbus.external.InProcessExternalEventSender;
import com.avast.dm.event.DmEvent;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DmEventingConfiguration {

    @Bean
    public ExternalEventPublisher<DmEvent> dmExternalEventPublisher(InProcessExternalEventSender eventSender) {
        return new ExternalEventPublisher<>(eventSender);
    }
}
