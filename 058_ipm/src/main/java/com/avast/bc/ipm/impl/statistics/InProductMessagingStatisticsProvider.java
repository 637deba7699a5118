/*
 * Caches statistic parameters per company in an unbounded Guava LoadingCache fed by
 * InProductMessagingStatisticParametersLoader, computing them on first read. init builds the cache
 * and subscribes EventsSubscriber, which invalidates entries on domain events. Callers must not
 * read before init has run.
 */
package com.avast.bc.ipm.impl.statistics;

import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.business.eventbus.EventBus;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InProductMessagingStatisticsProvider {
    private final InProductMessagingStatisticParametersLoader loader;
    private final EventBus eventBus;
    /**
     * The subscriber is built in a field initializer with this, before the constructor body runs.
     * It only uses that reference when events arrive after init has subscribed it.
     */
    private final EventsSubscriber subscriber = new EventsSubscriber(this);
    private LoadingCache<ByteString, InProductMessagingParameters> cache;

    @Inject
    public InProductMessagingStatisticsProvider(InProductMessagingStatisticParametersLoader loader, EventBus eventBus) {
        this.loader = loader;
        this.eventBus = eventBus;
    }

    @PostConstruct
    public void init() {
        cache = CacheBuilder.newBuilder().build(loader);
        eventBus.subscribe(subscriber);
    }

    public void reloadStatistics(ByteString companyId) {
        // invalidate, unlike refresh, recomputes nothing now, so the next getStatistics call loads
        // fresh data.
        cache.invalidate(companyId);
    }

    public InProductMessagingParameters getStatistics(ByteString companyId) {
        // On a miss this runs the loader synchronously, and any loader failure surfaces as an
        // unchecked exception.
        return cache.getUnchecked(companyId);
    }
}
