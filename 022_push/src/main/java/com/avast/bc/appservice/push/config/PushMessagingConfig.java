/*
 * Builds the Spring bean that wakes devices through push messages. Each call creates its own
 * cached thread pool and wraps it in a MappedExecutor with the configured sending delay. That
 * executor is handed, together with the manager, push server, policy station query and event bus,
 * to a new WakingUpDevicesSubscriber.
 */
package com.avast.bc.appservice.push.config;

import com.avast.bc.appservice.push.WakingUpDevicesSubscriber;
import com.avast.bc.appservice.push.concurrent.MappedExecutor;
import com.avast.bc.appservice.push.messaging.PushMessagingServer;
import com.avast.bc.policy.settings.core.StationQueryOverRelationToPolicy;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.business.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PushMessagingConfig {

    @Bean
    public WakingUpDevicesSubscriber subscriber(
            AvastBusinessManager abManager, PushMessagingServer pushServer, EventBus eventBus,
            PushMessagingSetting setting,
            StationQueryOverRelationToPolicy stationQueryOverRelationToPolicy) {
        // A cached pool makes new threads on demand and reuses idle ones, so the number of threads
        // is not capped here.
        ExecutorService executor = Executors.newCachedThreadPool();
        // The delay comes from PushMessagingSetting, which is 3000 ms unless overridden.
        MappedExecutor mappedExecutor = new MappedExecutor(executor, setting.getPushMessageSendingDelayMillis());
        return new WakingUpDevicesSubscriber(abManager, pushServer, mappedExecutor, stationQueryOverRelationToPolicy,
                eventBus);
    }

}
