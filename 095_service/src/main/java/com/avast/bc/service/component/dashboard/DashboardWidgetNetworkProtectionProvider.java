/*
 * Builds the network protection widget, which counts the company's protected stations in total and
 * per platform. It loads every station of the company with an unconstrained query and skips
 * stations in UNKNOWN, FAREWELL or UNINSTALL_PENDING status. A remaining station counts only if at
 * least one of its product codes satisfies isAllStations. The per-platform counts are sorted with
 * the highest first.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetNetworkProtection;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetNetworkProtectionChartItemPlatform;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetNetworkProtectionProvider extends DashboardWidgetAbstractProvider
{
	private final StationDao stationDao;

	@Inject
	public DashboardWidgetNetworkProtectionProvider(StationDao stationDao)
	{
		this.stationDao = stationDao;
	}

	@Override
	public DashboardWidget getWidget(String widget, ByteString companyId)
	{
		ConstrainedQueryResult<StationView> queryResult = stationDao.getViewByCompanyAndConstraint(companyId, new ConstrainedQuery());

		int productCodeBusinessSecurityCount = 0;
		Map<StationPlatform, DashboardWidgetNetworkProtectionChartItemPlatform> mapProductCodeBusinessSecurity = new HashMap<>();
		// Every platform except UNKNOWN is seeded with a zero count, so the chart lists platforms
		// that have no protected stations too.
		for ( StationPlatform platform: StationPlatform.values() ) {
			if ( platform != StationPlatform.UNKNOWN ) {
				mapProductCodeBusinessSecurity.put(platform, new DashboardWidgetNetworkProtectionChartItemPlatform(platform, 0));
			}
		}

		for (StationView station : queryResult.getData())
		{
			switch (station.getStatus())
			{
				case UNKNOWN:
				case FAREWELL:
				case UNINSTALL_PENDING:
					continue;
				default:
					break;
			}

			// A station with a null or empty product code list is never counted.
			if ( station.getProductCodes() != null && !station.getProductCodes().isEmpty() ) {
				boolean hasProductActive = station.getProductCodes().stream().filter(ProductCode::isAllStations).findAny().isPresent();
				if ( hasProductActive ) {
					DashboardWidgetNetworkProtectionChartItemPlatform platformItem = mapProductCodeBusinessSecurity.get(station.getPlatform());
					// A station whose platform has no entry in the map, such as UNKNOWN, adds to
					// neither the platform count nor the total, so the total always equals the sum
					// of the platform counts.
					if ( platformItem != null ) {
						platformItem.incCount();
						productCodeBusinessSecurityCount++;
					}
				}
			}
		}

		Comparator<DashboardWidgetNetworkProtectionChartItemPlatform> comparator = new Comparator<DashboardWidgetNetworkProtectionChartItemPlatform>() {

			public int compare(DashboardWidgetNetworkProtectionChartItemPlatform c1, DashboardWidgetNetworkProtectionChartItemPlatform c2) {

				// Descending by count. Platforms with equal counts, such as all the zero entries,
				// keep the order of the HashMap values, which is not fixed.
				return c2.getCount() - c1.getCount();
			}
		};

		List<DashboardWidgetNetworkProtectionChartItemPlatform> collected = new ArrayList<>(mapProductCodeBusinessSecurity.values());
		Collections.sort(collected, comparator);

		return new DashboardWidgetNetworkProtection(productCodeBusinessSecurityCount, collected);
	}

	public Set<String> getWidgetNames()
	{
		return Sets.newHashSet("dashboard_widget_network_protection");
	}

	public Set<String> getWidgetByDateNames()
	{
		return Collections.emptySet();
	}
}
