/*
 * Read-only queries behind task screens. Paged lists run from tasks, to the stations of one task,
 * to the iterations on one station. Single-item lookups then fetch one iteration's result and
 * summary, or a task's overview, settings and view item. Other calls give default task parameters,
 * their types per platform, and the latest executed task for a company.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.web.TaskDetailSettings;
import com.avast.bc.policy.tasks.core.model.web.TaskIterationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskStationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewFilter;
import com.avast.bc.policy.tasks.core.model.web.TaskViewItem;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverView;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResult;
import com.avast.bc.policy.tasks.core.model.web.summary.TaskDetailSummary;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface TaskViewService {

    ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndViewFilter(ByteString companyId, TaskViewFilter filter);

    /**
     * Narrows the company task list to one station; the company id here is the actor's.
     */
    ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndStationAndViewFilter(ByteString actorCompanyId, ByteString stationId, TaskViewFilter filter);

    /**
     * Stations of one task instance, paged and constrained by stationQuery.
     */
    ConstrainedQueryResult<TaskStationViewItem> getTaskStationViewByCompanyAndTaskInstanceAndConstraint(ByteString actorCompanyId, ByteString taskInstanceId, ConstrainedQuery stationQuery);

    /**
     * One level deeper: iterations of one task on one station.
     */
    ConstrainedQueryResult<TaskIterationViewItem> getTaskIterationViewByCompanyAndTaskInstanceAndStationAndConstraint(
            ByteString actorCompanyId, ByteString taskInstanceId, ByteString stationId, ConstrainedQuery stationQuery);

    /**
     * The iterationIndex picks one entry from the iteration list; these lookups take no company
     * id.
     */
    TaskViewResult getTaskViewResultByTaskInstanceAndStationAndIterationIndex(ByteString taskInstanceId, ByteString stationId, int iterationIndex);

    TaskDetailSummary getTaskDetailSummaryByTaskInstanceAndStationAndIterationIndex(ByteString taskInstanceId, ByteString stationId, int iterationIndex);

    TaskDetailOverView getTaskDetailOverViewByTaskInstance(ByteString taskInstanceId);

    TaskDetailSettings getTaskDetailSettingsByTaskInstance(ByteString taskInstanceId);

    /**
     * Defaults resolved from a company id and license feature.
     */
    List<TaskParameters> getTaskDefaults(ByteString companyId, BCLicenseFeature feature, TaskCommand command);

    /**
     * Overload that takes origin, brand and platforms in place of a company id.
     */
    List<TaskParameters> getTaskDefaults(CompanyOrigin origin, Brand brand, TaskCommand command, Collection<StationPlatform> platforms);

    /**
     * Maps each platform to a TaskParameters subclass, not to parameter instances.
     */
    Map<StationPlatform, Class<? extends TaskParameters>> getTaskDefaultTypes(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, TaskCommand command);

    TaskViewItem getViewByTaskInstance(ByteString taskInstanceId);

    /**
     * Takes lists of features and commands rather than one of each.
     */
    TaskInstance getLatestExecutedByCompanyAndFeatureAndCommand(ByteString companyId, List<BCLicenseFeature> feature, List<TaskCommand> command);

}
