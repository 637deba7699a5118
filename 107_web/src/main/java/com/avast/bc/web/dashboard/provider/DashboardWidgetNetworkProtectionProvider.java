/*
 * Builds the network protection widget. It makes one chart item per DevicePlatform value, holding
 * the company's device count on that platform, sorts the items by count in descending order, and
 * adds the total of those counts. The DAO is queried once per platform value, and platforms with
 * zero devices stay in the list.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetNetworkProtection;
import com.avast.bc.web.dashboard.widget.DashboardWidgetNetworkProtectionChartItemPlatform;
import com.avast.business.api.device.DevicePlatform;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@Named
public class DashboardWidgetNetworkProtectionProvider extends DashboardWidgetAbstractProvider
{

    private final DeviceDao deviceDao;

    @Inject
    public DashboardWidgetNetworkProtectionProvider(DeviceDao deviceDao)
    {
        this.deviceDao = deviceDao;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId)
    {
        // Sorts in descending order by subtracting counts: counts 3 and 7 give 7 - 3 = 4 > 0, so
        // the item with 7 comes first. Sorting an ordered stream is stable, so platforms with
        // equal counts keep their enum order.
        Comparator<DashboardWidgetNetworkProtectionChartItemPlatform> comparingByCount = (c1, c2) -> c2.getCount() - c1.getCount();
        List<DashboardWidgetNetworkProtectionChartItemPlatform> collected = StreamEx.of(DevicePlatform.values())
                .map(it -> new DashboardWidgetNetworkProtectionChartItemPlatform(
                        it,
                        deviceDao.getCountByCompanyAndPlatform(companyId, it)))
                .sorted(comparingByCount)
                .toList();
        // The total is summed from the items already collected, so it always equals the sum shown
        // in the chart.
        int totalCount = StreamEx.of(collected).mapToInt(DashboardWidgetNetworkProtectionChartItemPlatform::getCount).sum();
        return new DashboardWidgetNetworkProtection(totalCount, collected);
    }

    @Override
    public Set<String> getWidgetNames()
    {
        // This is the only name the provider serves, and getWidget never reads its widget
        // argument.
        return Sets.newHashSet("dashboard_widget_network_protection");
    }

    @Override
    public Set<String> getWidgetByDateNames()
    {
        return Collections.emptySet();
    }
}
