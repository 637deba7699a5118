/*
 * Serves the read side of tasks. It checks the ids it is given, then loads task instances,
 * per-station items, iteration boundaries or result details through TaskProvider and
 * TaskIterationGenerator, and turns them into web view models with one mapper per view. List
 * methods build or receive a ConstrainedQuery and return the mapped data together with the total
 * and totalInContext counts of the persistence result. Iteration views take their time boundaries
 * from the instance's parsed schedule and switch to single-shot boundaries when the schedule is a
 * "once" pattern. Default task parameters are resolved either from company attributes or from
 * origin and brand.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.TaskCompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.feature.TaskDefaultsProvider;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskDetailOverviewModelMapper;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskDetailSettingsModelMapper;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskDetailSummaryModelMapper;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskIterationViewModelMapper;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskStationViewModelMapper;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskViewModelMapper;
import com.avast.bc.policy.tasks.core.impl.mapper.view.TaskViewResultModelMapper;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.bc.policy.tasks.core.model.web.TaskDetailSettings;
import com.avast.bc.policy.tasks.core.model.web.TaskIterationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskStationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewFilter;
import com.avast.bc.policy.tasks.core.model.web.TaskViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverView;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResult;
import com.avast.bc.policy.tasks.core.model.web.summary.TaskDetailSummary;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link TaskViewService}.
 * 
 */
@Named
public class TaskViewServiceImpl implements TaskViewService {

	private final static Logger LOGGER = LoggerFactory.getLogger(TaskViewServiceImpl.class);

	// dependencies

	// persistence

	private final TaskProvider taskProvider;

	// builders

	private final TaskViewQueryBuilder taskViewQueryBuilder;

	/**
	 * Produces iteration boundaries for an instance in two ways: a paged list driven by a
	 * ConstrainedQuery, or a single boundary picked by iteration index. Index 0 is used here as
	 * the current iteration.
	 */
	private final TaskIterationGenerator taskIterationGenerator;

	/**
	 * Supplies default TaskParameters and their types per platform. It is queried either with
	 * resolved company attributes or with an origin and brand pair.
	 */
	private final TaskDefaultsProvider taskDefaultsProvider;

	// model mappers

	private final TaskStationViewModelMapper taskStationViewModelMapper;

	private final TaskViewModelMapper taskViewModelMapper;

	private final TaskViewResultModelMapper taskViewResultModelMapper;

	private final TaskIterationViewModelMapper taskIterationViewModelMapper;

	private final TaskDetailOverviewModelMapper taskDetailOverviewModelMapper;

	private final TaskDetailSummaryModelMapper taskDetailSummaryModelMapper;

	private final TaskDetailSettingsModelMapper taskDetailSettingsModelMapper;

	// feature

	private final FeatureTasksProvider tasksProvider;

	/**
	 * Turns a company id into CompanyAttributes. Only the company-id overload of getTaskDefaults
	 * uses it.
	 */
	private final TaskCompanyAttributesResolver taskCompanyAttributesResolver;

	/**
	 * All collaborators are injected through this constructor and kept in final fields. No
	 * argument is checked here, so a null dependency shows up only when a method that needs it
	 * runs.
	 */
	@Inject
	public TaskViewServiceImpl(TaskProvider taskProvider, TaskViewQueryBuilder taskViewQueryBuilder, TaskIterationGenerator taskIterationGenerator, TaskDefaultsProvider taskDefaultsProvider, TaskViewModelMapper taskViewModelMapper, TaskStationViewModelMapper taskStationViewModelMapper, TaskIterationViewModelMapper taskIterationViewModelMapper, TaskDetailOverviewModelMapper taskDetailOverviewModelMapper, TaskDetailSummaryModelMapper taskDetailSummaryModelMapper, TaskDetailSettingsModelMapper taskDetailSettingsModelMapper, TaskViewResultModelMapper taskViewResultModelMapper, FeatureTasksProvider tasksProvider, TaskCompanyAttributesResolver taskCompanyAttributesResolver) {
		this.taskProvider = taskProvider;
		this.taskViewQueryBuilder = taskViewQueryBuilder;
		this.taskIterationGenerator = taskIterationGenerator;
		this.taskDefaultsProvider = taskDefaultsProvider;

		this.taskViewModelMapper = taskViewModelMapper;
		this.taskStationViewModelMapper = taskStationViewModelMapper;
		this.taskIterationViewModelMapper = taskIterationViewModelMapper;
		this.taskDetailOverviewModelMapper = taskDetailOverviewModelMapper;
		this.taskDetailSummaryModelMapper = taskDetailSummaryModelMapper;
		this.taskDetailSettingsModelMapper = taskDetailSettingsModelMapper;
		this.taskViewResultModelMapper = taskViewResultModelMapper;
		this.tasksProvider = tasksProvider;
		this.taskCompanyAttributesResolver = taskCompanyAttributesResolver;
	}

	@Override
	public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndViewFilter(ByteString companyId, TaskViewFilter filter) {

		// The company id is validated before any query is built, so a bad id fails before anything
		// reaches persistence.
		Company.checkCompanyId(companyId);

		// build persistence query

		ConstrainedQuery query = taskViewQueryBuilder.buildConstrainedQueryFromViewFilter(filter);

		// get model

		ConstrainedQueryResult<TaskInstance> instanceList = taskProvider.getConstrainedInstancesByCompanyAndConstraint(companyId,
				query);

		// map model

		List<TaskViewItem> viewItemList = taskViewModelMapper.fromInstance(instanceList.getData());

		// Only the data list is replaced by the mapped view items. total and totalInContext are
		// carried over unchanged from the instance query, so paging counts match the page that was
		// loaded.
		return new ConstrainedQueryResult<TaskViewItem>(viewItemList, instanceList.getTotal(), instanceList.getTotalInContext());

	}

	@Override
	public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndStationAndViewFilter(ByteString companyId, ByteString stationId, TaskViewFilter filter) {

		Company.checkCompanyId(companyId);
		// Both ids are validated here. The rows come from per-station task items instead of
		// instances, and stationId is passed to the mapper so each view item relates to that
		// station.
		Station.checkStationId(stationId);

		// build persistence query

		ConstrainedQuery query = taskViewQueryBuilder.buildConstrainedQueryFromViewFilter(filter);

		// get model

		ConstrainedQueryResult<TaskStationItem> stationItemList = taskProvider.getConstrainedStationItemByCompanyAndStationAndConstraint(companyId, stationId, query);

		// map model

		List<TaskViewItem> viewItemList = taskViewModelMapper.fromStationItem(stationItemList.getData(), stationId);

		// The counts come from the station item query, not from any instance count.
		return new ConstrainedQueryResult<TaskViewItem>(viewItemList, stationItemList.getTotal(), stationItemList.getTotalInContext());

	}

	@Override
	public TaskViewItem getViewByTaskInstance(ByteString instanceId) {

		// get model

		TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

		// The only argument check in this method is whatever getCheckedInstanceByInstanceId
		// performs on the lookup. The single-instance fromInstance overload is used, not the list
		// one.
		return taskViewModelMapper.fromInstance(instance);

	}

	@Override
	public TaskDetailSummary getTaskDetailSummaryByTaskInstanceAndStationAndIterationIndex(ByteString instanceId, ByteString stationId, int iterationIndex) {

		// A null or empty station id selects the instance-wide summary. Any other value selects
		// the summary for that station's item on the instance. For example, an empty ByteString
		// with iterationIndex 2 maps the instance for iteration 2, while a real station id goes to
		// the per-station branch.
		if (stationId == null || stationId.isEmpty()) {

			// get model

			TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

			return taskDetailSummaryModelMapper.fromInstance(instance, iterationIndex);

		} else {

			// get model

			TaskStationItem stationItem = taskProvider.getTaskStationItemByTaskInstanceAndStation(instanceId, stationId);

			// check result

			if (stationItem == null) {

				// A missing station item is reported as ENTITY_NOT_FOUND instead of being passed
				// to the mapper as null.
				throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);

			}

			return taskDetailSummaryModelMapper.fromStationItem(stationItem, iterationIndex);

		}

	}

	@Override
	public TaskDetailOverView getTaskDetailOverViewByTaskInstance(ByteString instanceId) {

		// get model

		TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

		return taskDetailOverviewModelMapper.fromInstance(instance);

	}

	@Override
	public TaskDetailSettings getTaskDetailSettingsByTaskInstance(ByteString instanceId) {

		// get model

		TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

		return taskDetailSettingsModelMapper.fromInstance(instance);

	}

	@Override
	public ConstrainedQueryResult<TaskStationViewItem> getTaskStationViewByCompanyAndTaskInstanceAndConstraint(
			ByteString companyId, ByteString instanceId, ConstrainedQuery query) {

		// The company id is only validated and used in the station item query. The instance itself
		// is loaded by instanceId alone.
		Company.checkCompanyId(companyId);

		// get model

		TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

		// find iteration boundaries for a task

		TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);

		// The boundaries are computed from the instance together with its parsed TimeSchedule. The
		// same timeSchedule and these unadjusted times are later given to the mapper.
		final TaskViewIterationTimes viewIterationTimes = ScheduleIterationResolver.findIterationBoundaries(instance,
				timeSchedule);

		final TaskViewIterationTimes viewIterationTimesReal;

		// For a "once" schedule, a boundary is rebuilt from the computed times with
		// onlyOnce(true). Its from and to values then replace the left and right boundaries. Only
		// the persistence query uses the adjusted pair; the mapper still receives
		// viewIterationTimes.
		if (SchedulePatternStringMapper.isOnceFromInstance(instance)) {

			// special handling for task with "once" boundary

			final TaskIterationBoundary boundary = TaskIterationBoundary.newBuilder(viewIterationTimes)
					.onlyOnce(true)
					.build();

			viewIterationTimesReal = TaskViewIterationTimes
					.newBuilder(viewIterationTimes)
					.withBoundaryLeft(boundary.getBoundaryFrom())
					.withBoundaryRight(boundary.getBoundaryTo())
					.build();

		} else {

			viewIterationTimesReal = viewIterationTimes.copy();

		}

		// get model

		ConstrainedQueryResult<TaskStationItem> iterationDevicesList = taskProvider
				.getConstrainedStationItemByCompanyAndInstanceAndBoundariesAndConstraint(
						companyId,
						instanceId,
						viewIterationTimesReal.getBoundaryLeft(),
						viewIterationTimesReal.getBoundaryRight(),
						query);

		// map model

		List<TaskStationViewItem> stationViewItemList = taskStationViewModelMapper.fromStationItem(
				iterationDevicesList.getData(),
				instance,
				timeSchedule,
				viewIterationTimes);

		// The counts come from the station item query that was bounded by the iteration, so they
		// describe the devices in that iteration.
		return new ConstrainedQueryResult<TaskStationViewItem>(
				stationViewItemList,
				iterationDevicesList.getTotal(),
				iterationDevicesList.getTotalInContext());

	}

	@Override
	public ConstrainedQueryResult<TaskIterationViewItem> getTaskIterationViewByCompanyAndTaskInstanceAndStationAndConstraint(
			ByteString companyId,
			ByteString instanceId,
			ByteString stationId,
			ConstrainedQuery query) {

		Company.checkCompanyId(companyId);
		// Both ids are checked here, but the station id is not used to load data. It is only
		// handed to the mapper along with the generated boundaries.
		Station.checkStationId(stationId);

		// get model

		TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

		// create iteration boundaries 

		ConstrainedQueryResult<TaskIterationBoundary> iterationItemList = taskIterationGenerator.generate(instance,
				query);

		// get actual iteration (always 0 index)

		final TaskIterationBoundary currentIteration = taskIterationGenerator.generate(instance, 0);

		// map model

		List<TaskIterationViewItem> iterationViewItemList = taskIterationViewModelMapper.fromIterationItem(
				iterationItemList.getData(),
				instance,
				stationId,
				currentIteration);

		// The counts reflect generated iterations, not stored rows, because they come from the
		// generator's ConstrainedQueryResult.
		return new ConstrainedQueryResult<TaskIterationViewItem>(
				iterationViewItemList,
				iterationItemList.getTotal(),
				iterationItemList.getTotalInContext());

	}

	@Override
	public TaskViewResult getTaskViewResultByTaskInstanceAndStationAndIterationIndex(ByteString instanceId, ByteString stationId, int iterationIndex) {

		// Only the station id is validated up front. The instance id is checked through the
		// provider lookup.
		Station.checkStationId(stationId);

		// get task

		TaskInstance instance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

		// create iteration boundary

		TaskIterationBoundary iteration = taskIterationGenerator.generate(instance, iterationIndex);

		// special handling of once

		if (SchedulePatternStringMapper.isOnceFromInstance(instance)) {

			// This is the same "once" handling as in the station view. The generated boundary is
			// marked onlyOnce before the result details for the station are queried.
			iteration = TaskIterationBoundary.newBuilder(iteration).onlyOnce(true).build();

		}

		// get model (i.e. result detail)

		List<TaskResultDetail> taskResultDetailList = taskProvider
				.getResultDetailByTaskIterationBoundaryAndStation(iteration, stationId);

		// if empty, no result (edge case)

		if (taskResultDetailList.isEmpty()) {

			// A missing result returns null instead of throwing, unlike the missing station item
			// in the summary method, so callers must handle null.
			return null;

		}

		// map model

		TaskViewResult result = taskViewResultModelMapper
				.fromTaskResultDetail(taskResultDetailList.get(0), iteration);

		// Only the first element of the detail list is mapped and any further entries are ignored.
		// Which one comes first depends on the order the provider returns.
		return result;

	}

	@Override
	public List<TaskParameters> getTaskDefaults(ByteString companyId, BCLicenseFeature feature, TaskCommand taskCommand) {

		// The company id is checked with ArgumentAssertion here, not with Company.checkCompanyId.
		// An empty ByteString is rejected along with null.
		ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
		ArgumentAssertion.mustNotBeNull(feature, "feature");
		ArgumentAssertion.mustNotBeNull(taskCommand, "taskCommand");

		// get company attributes

		final CompanyAttributes companyAttributes = taskCompanyAttributesResolver
				.resolveCompanyAttributesByCompanyId(companyId);

		// get defaults

		return taskDefaultsProvider.getTaskDefaults(companyAttributes, feature, taskCommand);

	}

	@Override
	public List<TaskParameters> getTaskDefaults(CompanyOrigin origin, Brand brand, TaskCommand command, Collection<StationPlatform> platforms) {
        // This overload needs no company id. The feature is derived from the command through
        // FeatureTasksProvider, and the result is narrowed to the requested platforms.
        ArgumentAssertion.mustNotBeNull(origin, "origin");
        ArgumentAssertion.mustNotBeNull(brand, "brand");
        ArgumentAssertion.mustNotBeNull(command, "Task command");
        // An empty platform collection is rejected. Otherwise the filter below would always return
        // an empty list.
        ArgumentAssertion.mustNotBeNullOrEmpty(platforms, "Platforms");

        // Whatever feature the provider maps the command to is passed on unchanged to the defaults
        // lookup.
        BCLicenseFeature feature = tasksProvider.getFeatureForCommand(command);

        List<TaskParameters> defaults = taskDefaultsProvider.getTaskDefaults(origin, brand, feature, command);

        // Only defaults whose platform is contained in platforms are kept, and their order is
        // preserved. For example, defaults for platforms A, B and C with platforms = {A, C} give
        // the A and C entries in their original order.
        return defaults.stream()
                .filter(d -> platforms.contains(d.getPlatform())).collect(Collectors.toList());
    }

    /**
     * Unlike the list overload, this method takes the feature directly and applies no platform
     * filter. The map holds one parameter class per platform, as returned by the provider.
     */
    @Override
    public Map<StationPlatform, Class<? extends TaskParameters>> getTaskDefaultTypes(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, TaskCommand taskCommand) {

        ArgumentAssertion.mustNotBeNull(origin, "origin");
        ArgumentAssertion.mustNotBeNull(brand, "brand");
		ArgumentAssertion.mustNotBeNull(feature, "feature");
		ArgumentAssertion.mustNotBeNull(taskCommand, "taskCommand");

		// get defaults

		return taskDefaultsProvider.getTaskDefaultTypes(origin, brand, feature, taskCommand);

	}

	@Override
	public TaskInstance getLatestExecutedByCompanyAndFeatureAndCommand(
			ByteString companyId,
			List<BCLicenseFeature> featureList,
			List<TaskCommand> commandList) {

		// Both lists must be non-null and non-empty. Any match and latest-execution logic is left
		// to the provider, and its result is returned unchanged.
		Company.checkCompanyId(companyId);
		ArgumentAssertion.mustNotBeNullOrEmpty(featureList, "featureList");
		ArgumentAssertion.mustNotBeNullOrEmpty(commandList, "commandList");

		return taskProvider.getLatestExecutedByCompanyAndFeatureAndCommand(companyId, featureList, commandList);

	}

}
