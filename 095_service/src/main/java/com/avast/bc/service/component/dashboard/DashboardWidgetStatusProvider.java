/*
 * Builds the overall status widget for a company. It sums the per-group health overviews into one
 * overview and derives a single health level from it. It adds the time of the latest executed scan
 * task. One pass over the company's stations counts those that are in the network and the Windows
 * workstations that lack SECURELINE. Whether Windows server stations add to the
 * awaiting-activation count depends on isAllowedActivateServers, which is evaluated once before
 * the reduction.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationHealth;
import com.avast.bc.common.model.db.StationHealthOverview;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.db.task.TaskCommand;
import com.avast.bc.common.model.db.task.TaskInstance;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetStatus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.feature.web.WebConsoleFeatureService;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.settings.CompanySettingsProvider;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetStatusProvider extends DashboardWidgetAbstractProvider
{
	private final StationDao stationDao;
	private final TaskViewService taskViewService;
	private final WebConsoleFeatureService webConsoleFeatureService;
	private final CompanySettingsProvider companySettingsProvider;

	@Inject
	public DashboardWidgetStatusProvider(
			StationDao stationDao,
			TaskViewService taskViewService,
			WebConsoleFeatureService webConsoleFeatureService,
			CompanySettingsProvider companySettingsProvider)
	{
		this.stationDao = stationDao;
		this.taskViewService = taskViewService;
		this.webConsoleFeatureService = webConsoleFeatureService;
		this.companySettingsProvider = companySettingsProvider;
	}

	@Override
	public DashboardWidget getWidget(String widget, ByteString companyId)
	{
		// Computed once before the reduction because the lambda uses it for every server overview.
		final boolean canActivateServers = isAllowedActivateServers(companyId);

		List<StationHealthOverview> overview = stationDao.getStationHealthOverviewByCompany(companyId);

		//count overall status
		StationHealthOverview overallOverview = overview.stream().reduce(new StationHealthOverview(), (o1, o2) ->
		{
			o1.setTotal(o1.getTotal() + o2.getTotal());
			// && binds tighter than ||, so non-server overviews always contribute and server
			// overviews contribute only when activation is allowed. Example: workstations awaiting
			// 2 and servers awaiting 3 give 2 without permission and 5 with it. Total still counts
			// the servers in both cases.
			if (!o2.isForWindowsServer() || canActivateServers && o2.isForWindowsServer())
			{
				o1.setHealthAwaitingActivation(o1.getHealthAwaitingActivation() + o2.getHealthAwaitingActivation());
			}
			o1.setHealthSevere(o1.getHealthSevere() + o2.getHealthSevere());
			o1.setSuspended(o1.getSuspended() + o2.getSuspended());
			o1.setHealthWarning(o1.getHealthWarning() + o2.getHealthWarning());
			o1.setHealthSafe(o1.getHealthSafe() + o2.getHealthSafe());
			return o1;
		});

		StationHealth overallStatus;
		// The checks go from worst to best: suspended stations count as severe, and awaiting
		// activation is reported only when nothing is severe, suspended or in warning.
		if (overallOverview.getHealthSevere() > 0 || overallOverview.getSuspended() > 0)
		{
			overallStatus = StationHealth.SEVERE;
		}
		else if (overallOverview.getHealthWarning() > 0)
		{
			overallStatus = StationHealth.WARNING;
		}
		else if (overallOverview.getHealthAwaitingActivation() > 0)
		{
			overallStatus = StationHealth.AWAITING_ACTIVATION;
		}
		else
		{
			overallStatus = StationHealth.SAFE;
		}

		// get information about latest scan
		List<BCLicenseFeature> featureList = new ArrayList<>();
		// The latest-scan query is limited to the ALC_CMP_CORE feature and to the five scan
		// commands below.
		featureList.add(BCLicenseFeature.ALC_CMP_CORE);

		List<TaskCommand> commandList = new ArrayList<>();
		commandList.add(TaskCommand.avast_business_scan_boot);
		commandList.add(TaskCommand.avast_business_scan_custom);
		commandList.add(TaskCommand.avast_business_scan_full);
		commandList.add(TaskCommand.avast_business_scan_media);
		commandList.add(TaskCommand.avast_business_scan_quick);

		// This can be null when no scan has run; the response then reports 0 as the time executed.
		TaskInstance latestScan = taskViewService.getLatestExecutedByCompanyAndFeatureAndCommand(companyId, featureList, commandList);

		// get information about possible and used secure lines
		int secureLinePossible = 0;
		int inNetwork = 0;

		ConstrainedQueryResult<StationView> queryResult = stationDao.getViewByCompanyAndConstraint(companyId, new ConstrainedQuery());
		for (StationView station : queryResult.getData())
		{
			boolean hasSecureLine = false;
			StationStatus status = station.getStatus();
			// Only APPROVED and SUSPENDED stations count as in the network, and only they can add
			// to secureLinePossible.
			if ( status != StationStatus.APPROVED && status != StationStatus.SUSPENDED) {
				continue;
			}
			inNetwork++;
			if ( station.getProductCodes() != null && !station.getProductCodes().isEmpty() ) {
				for ( ProductCode productCode: station.getProductCodes() ) {
					switch (productCode) {
						case SECURELINE:
							hasSecureLine = true;
							break;
					}
				}
			}
			// A station can take SecureLine only if it is a WIN_WKS station without the SECURELINE
			// product. The switch has no other case, so every other platform adds nothing.
			if ( !hasSecureLine ) {
				switch (station.getPlatform()) {
					case WIN_WKS:
						secureLinePossible++;
				}
			}
		}

		return new DashboardWidgetStatus(
				overallStatus,
				overallOverview.getTotal(),
				overallOverview.getHealthSafe(),
				overallOverview.getHealthAwaitingActivation(),
				overallOverview.getHealthWarning(),
				overallOverview.getHealthSevere(),
				latestScan != null ? latestScan.getTimeExecuted() : 0L,
				inNetwork,
				secureLinePossible,
				overallOverview.getSuspended()
		);
	}

	public Set<String> getWidgetNames()
	{
		return Sets.newHashSet("dashboard_widget_status");
	}

	public Set<String> getWidgetByDateNames()
	{
		return Collections.emptySet();
	}

	private boolean isAllowedActivateServers(ByteString companyId)
	{
		// Servers may be activated when the company has the PAID_SERVERS feature or gets servers
		// for free through its settings.
		boolean paid = webConsoleFeatureService.isFeatureEnabled(companyId, "PAID_SERVERS");
		boolean gift = companySettingsProvider.hasServersForFree(companyId);
		return paid || gift;
	}
}
