/*
 * Passes the persistable of each PersistableDeletedEvent to the company shard-context lookup's
 * invalidate method. The instance registers itself on the event bus while it is being constructed.
 */
package com.avast.bc.execution;

import com.avast.bc.company.event.PersistableDeletedEvent;
import com.avast.bc.company.impl.CompanyShardContextLookup;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ShardContextLookupInvalidator {

    private final CompanyShardContextLookup companyShardContextLookup;

    @Inject
    public ShardContextLookupInvalidator(EventBus eventBus, CompanyShardContextLookup companyShardContextLookup) {
        this.companyShardContextLookup = companyShardContextLookup;

        // Subscribing last means the lookup field is already set when the first event can arrive.
        eventBus.subscribe(this);
    }

    /**
     * With AllowConcurrentEvents, Guava may run this handler on several threads at once, so
     * invalidate can be called concurrently.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void invalidateShardContextCache(PersistableDeletedEvent event) {
        companyShardContextLookup.invalidate(event.getPersistable());
    }

}
