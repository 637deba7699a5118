/*
 * Binds the event-collector configuration prefix; collect defaults to true, so EventCollector
 * subscribes unless event-collector.collect is explicitly set to false.
 */
package com.avast.bc.eventstore.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("event-collector")
public class EventCollectorSettings {

    private boolean collect = true;

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
