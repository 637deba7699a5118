/*
 * Turns domain events into cache invalidation. Each product, station or license-file event drops
 * that company's cached statistics, so the next read recomputes them.
 * InProductMessagingStatisticsProvider creates and registers this object on its event bus.
 * @AllowConcurrentEvents allows these handlers to run on several threads at once, and each handler
 * only invalidates one cache key.
 */
package com.avast.bc.ipm.impl.statistics;

import com.avast.bc.event.LicenseFileChanged;
import com.avast.bc.product.event.ProductDomainEvent;
import com.avast.bc.station.event.StationDomainEvent;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

public class EventsSubscriber {
    private final InProductMessagingStatisticsProvider statisticsProvider;

    public EventsSubscriber(InProductMessagingStatisticsProvider statisticsProvider) {
        this.statisticsProvider = statisticsProvider;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void onProduct(ProductDomainEvent event) {
        // Product events carry the company id on the nested product, whereas the other two events
        // carry it directly.
        ByteString companyId = event.getProduct().getCompanyId();
        statisticsProvider.reloadStatistics(companyId);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void onStation(StationDomainEvent event) {
        statisticsProvider.reloadStatistics(event.getCompanyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void onLicenseFileImported(LicenseFileChanged licenseFileChanged) {
        statisticsProvider.reloadStatistics(licenseFileChanged.getCompanyId());
    }
}
