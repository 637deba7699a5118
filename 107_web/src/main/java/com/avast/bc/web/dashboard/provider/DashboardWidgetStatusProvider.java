/*
 * Builds the status widget. It sums the company's station health overview rows into one total and
 * looks up when the latest scan task of the core feature was executed. The summed health counts,
 * the suspended count and the scan time go into DashboardWidgetStatus. After any reduction step,
 * awaiting activation is always zero.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.avmdependency.station.impl.dao.BcStationDao;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.StationHealthOverview;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetStatus;
import com.avast.bc.common.model.db.BCLicenseFeature;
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
    private final BcStationDao bcStationDao;
    private final TaskViewService taskViewService;

    @Inject
    public DashboardWidgetStatusProvider(StationDao stationDao,
                                         BcStationDao bcStationDao,
                                         TaskViewService taskViewService)
    {
        this.stationDao = stationDao;
        this.bcStationDao = bcStationDao;
        this.taskViewService = taskViewService;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId)
    {
        List<StationHealthOverview> overview = stationDao.getStationHealthOverviewByCompany(companyId);
        // The reduce starts from a fresh overview and mutates it in place. Each step adds total,
        // severe, suspended, warning and safe, and sets awaiting activation to 0. For example,
        // rows with totals 4 and 6 give 10. An empty list returns the fresh object untouched, so
        // its default values are used.
        StationHealthOverview overallOverview = overview.stream().reduce(new StationHealthOverview(), (o1, o2) -> {
            o1.setTotal(o1.getTotal() + o2.getTotal());
            o1.setHealthAwaitingActivation(0);
            o1.setHealthSevere(o1.getHealthSevere() + o2.getHealthSevere());
            o1.setSuspended(o1.getSuspended() + o2.getSuspended());
            o1.setHealthWarning(o1.getHealthWarning() + o2.getHealthWarning());
            o1.setHealthSafe(o1.getHealthSafe() + o2.getHealthSafe());
            return o1;
        });

        // Time of the latest executed scan task of the core feature
        List<BCLicenseFeature> featureList = new ArrayList<>();
        // Only tasks of the core feature are searched.
        featureList.add(BCLicenseFeature.ALC_CMP_CORE);

        // Boot, custom, full, media and quick scans all qualify; whichever of them executed most
        // recently supplies the time.
        List<TaskCommand> commandList = new ArrayList<>();
        commandList.add(TaskCommand.avast_business_scan_boot);
        commandList.add(TaskCommand.avast_business_scan_custom);
        commandList.add(TaskCommand.avast_business_scan_full);
        commandList.add(TaskCommand.avast_business_scan_media);
        commandList.add(TaskCommand.avast_business_scan_quick);

        // Can be null when no matching task has been executed; that case is handled in the widget
        // arguments below.
        TaskInstance latestScan = taskViewService.getLatestExecutedByCompanyAndFeatureAndCommand(companyId, featureList, commandList);

        // Argument order matters: total, safe, awaiting activation, warning, severe, latest scan
        // time (0 when there is no scan), a constant 0, then suspended.
        return new DashboardWidgetStatus(overallOverview.getTotal(), overallOverview.getHealthSafe(),
                                         overallOverview.getHealthAwaitingActivation(), overallOverview.getHealthWarning(),
                                         overallOverview.getHealthSevere(), (latestScan != null) ?
                                         latestScan.getTimeExecuted() : 0, 0, overallOverview.getSuspended());
    }

    @Override
    public Set<String> getWidgetNames()
    {
        return Sets.newHashSet("dashboard_widget_status");
    }

    @Override
    public Set<String> getWidgetByDateNames()
    {
        return Collections.emptySet();
    }
}
