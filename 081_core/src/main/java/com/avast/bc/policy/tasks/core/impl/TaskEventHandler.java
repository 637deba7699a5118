/*
 * Deletes stored tasks when station lifecycle events arrive and during housekeeping. After
 * construction it registers itself on the event bus. From then on, removing a station,
 * reinstalling it (keyed by its original ID) or changing its status to suspended deletes that
 * station's tasks through the remover. The housekeeping hook runs for each company and purges
 * finished task instances whose stop time is older than a configured number of days.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.policy.tasks.core.config.settings.TaskSettings;
import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.station.event.StationReinstalledEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.bc.common.model.web.query.sort.Sort;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class TaskEventHandler implements HouseKeepTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskEventHandler.class);

    private final EventBus eventBus;
    private final TaskRemover taskRemover;
    private final TaskInserter taskInserter;
    private final TaskProvider taskProvider;

    private final TaskSettings taskSettings;

    @Inject
    public TaskEventHandler(EventBus eventBus, TaskRemover taskRemover, TaskInserter taskInserter, TaskProvider taskProvider,
                            TaskSettings taskSettings) {
        this.eventBus = eventBus;
        this.taskRemover = taskRemover;
        this.taskInserter = taskInserter;
        this.taskProvider = taskProvider;
        this.taskSettings = taskSettings;
    }

    @PostConstruct
    public void init() {
        // Registration runs after injection, so every final dependency is already set before the
        // bus can deliver an event to this handler.
        this.eventBus.subscribe(this);
    }

    @Override
    public void performHouseKeepTask(ByteString companyId) {
        purgeFinishedTasks(companyId);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationRemovedEvent event) {
        // A null event fails this assertion before the remover is called.
        ArgumentAssertion.mustNotBeNull(event, "event");
        this.taskRemover.deleteByStationId(event.getStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationReinstalledEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // Tasks are deleted under the station's original ID, not under the ID it has after
        // reinstalling.
        this.taskRemover.deleteByStationId(event.getOriginalStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void stationStatusChanged(StationStatusChangedEvent stationStatusChangedEvent) {
        // Only a change to SUSPENDED deletes tasks, and every other new status is ignored. Unlike
        // the two handlers above, this one does not check its event for null.
        if (stationStatusChangedEvent.getNewStatus() == StationStatus.SUSPENDED) {
            taskRemover.deleteByStationId(stationStatusChangedEvent.getStationId());
        }
    }

    private void purgeFinishedTasks(ByteString companyId) {

        LOGGER.debug("Started cleaning up finished tasks older than {} days",
                this.taskSettings.getTaskCleanUpFinishedTaskOlderThanInDays());

        // A setting of exactly zero turns the purge off before any query runs. A negative value
        // passes this check and moves the threshold into the future.
        if (this.taskSettings.getTaskCleanUpFinishedTaskOlderThanInDays() == 0) {
            LOGGER.debug("Cleaning up finished tasks was suppressed by configuration " +
                    "(zero value was found)");
            return;
        }

        // get the threshold date
        long threshold =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(
                        this.taskSettings.getTaskCleanUpFinishedTaskOlderThanInDays());

        // With a setting of 30 days, the threshold is the current time minus 2,592,000,000 ms. The
        // sort list stays empty, so results come back in whatever order the provider returns them.
        List<Filter> filterList = new ArrayList<>();
        List<Sort> sortList = new ArrayList<>();

        filterList
                .add(Filter.newBuilder().withField("running").withComparison(FilterComparison.EQUAL).withType(FilterType.BOOLEAN)
                        .withValue("false")
                        .build());

        // Selects instances that stopped before the threshold, compared as epoch milliseconds.
        filterList.add(Filter.newBuilder().withField("timeStopped").withComparison(FilterComparison.LOWER_THAN)
                .withType(FilterType.NUMERIC)
                .withValue(String.valueOf(threshold))
                .build());

        // Leaves out instances whose timeStopped is 0. The lower-than filter above would otherwise
        // match them, because 0 is below any positive threshold.
        filterList.add(Filter.newBuilder().withField("timeStopped").withComparison(FilterComparison.NOT_EQUAL)
                .withType(FilterType.NUMERIC)
                .withValue(String.valueOf(0))
                .build());

        // The filter list and the empty sort list go into one constrained query, which the
        // provider runs for this company only.
        ConstrainedQuery query = ConstrainedQuery.newBuilder()
                .withFilterAsList(filterList)
                .withSortAsList(sortList)
                .build();

        //get the finished tasks
        List<TaskInstance> finishedTasks = this.taskProvider.getInstancesByCompanyAndConstraint(companyId, query);

        //delete the finished tasks
        this.taskRemover.deleteTaskGently(finishedTasks);

    }
}
