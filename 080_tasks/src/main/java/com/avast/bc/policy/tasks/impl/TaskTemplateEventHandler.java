/*
 * Unassigns a removed station from task templates. It registers itself on the event bus at
 * construction and passes the station id of each StationRemovedEvent to ManagedTasks.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.bc.policy.tasks.ManagedTasks;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("av-management")
@SuppressWarnings("unused")
public class TaskTemplateEventHandler {

    private final ManagedTasks managedTasks;

    /**
     * Subscribing in the constructor makes the handler receive events as soon as the container
     * creates it, which happens only under the av-management profile.
     */
    @Inject
    public TaskTemplateEventHandler(EventBus bus, ManagedTasks managedTasks) {
        this.managedTasks = managedTasks;
        bus.subscribe(this);
    }

    /**
     * AllowConcurrentEvents marks this handler as callable from several threads at once, so
     * unassignment may run concurrently for different stations.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationRemovedEvent event) {
        ByteString stationId = event.getStationId();
        managedTasks.unassignDeviceFromTaskTemplates(stationId);
    }
}
