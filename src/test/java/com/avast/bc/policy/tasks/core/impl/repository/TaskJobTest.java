/*
 * Runs the task DAOs, TaskInserter, TaskProvider and the template DAO in one Spring context shared
 * by the class. It checks storage and lookup of task instances, station assignments and templates,
 * plus two computations: the query built from a task list filter and the start of a monthly
 * schedule's iteration. Each storage test creates its own company and wraps every DAO call in
 * inTransaction for that company's group id. scanNowTask supplies the one-off task instance that
 * two tests store.
 */
package com.avast.bc.policy.tasks.core.impl.repository;

import static com.avast.bc.testsupport.JobContext.inTransaction;
import static com.avast.bc.testsupport.JobContext.newId;
import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.impl.ScheduleIterationResolver;
import com.avast.bc.policy.tasks.core.impl.TaskViewQueryBuilder;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentGroupDaoImpl;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentStationDaoImpl;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskInstanceDaoImpl;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskResultDaoImpl;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskTargetDaoImpl;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.web.TaskViewFilter;
import com.avast.bc.policy.tasks.impl.repository.TaskTemplateRepository;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateDao;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateDaoImpl;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateRecord;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.web.jsonrpc.json.DefaultObjectMapperFactory;
import com.google.protobuf.ByteString;

import java.time.Instant;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class TaskJobTest {

    /**
     * Started once in start and closed once in stop; every test fetches its beans from it.
     */
    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        // Each listed class becomes a bean; TaskTemplateDaoImpl provides the TaskTemplateDao the
        // template test fetches by interface.
        context = JobContext.start(TaskInstanceDaoImpl.class, TaskAssignmentStationDaoImpl.class, TaskAssignmentGroupDaoImpl.class,
                TaskTargetDaoImpl.class, TaskResultDaoImpl.class, TaskInserter.class, TaskProvider.class, TaskTemplateDaoImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void taskCreatedForDeviceIsFoundByInstanceAndByStationAssignment() {
        TaskInserter inserter = context.getBean(TaskInserter.class);
        TaskProvider provider = context.getBean(TaskProvider.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        ByteString stationId = newId();
        // Built outside the transaction; only the inserts need to run inside it.
        TaskInstance task = scanNowTask(company);

        // The instance and its station assignment are inserted in one transaction, since the
        // assignment needs the id the insert returns.
        TaskInstance created = inTransaction(context, groupId, () -> {
            TaskInstance instance = inserter.insertInstance(task);
            // A direct assignment of the new instance to a fresh station id, in ASSIGNED progress;
            // the station lookup below must find exactly this.
            inserter.insertStationAssignment(TaskAssignmentStation.newBuilder()
                    .withCompanyId(company.getId())
                    .withStationId(stationId)
                    .withTaskInstanceId(instance.getId())
                    .withProgress(TaskProgress.ASSIGNED)
                    .withDirectAssignment(true)
                    .build());
            return instance;
        });

        // Read back by instance id in a new transaction; name and the ONCE interval must match
        // what scanNowTask set.
        TaskInstance read = inTransaction(context, groupId, () -> provider.getInstanceByInstanceId(created.getId()));
        assertThat(read.getName()).isEqualTo("Scan now");
        assertThat(read.getScheduleInterval()).isEqualTo(TaskScheduleInterval.ONCE);
        // The station id is new, so it has only this assignment; singleElement fails if the lookup
        // returns none or more than one.
        assertThat(inTransaction(context, groupId, () -> provider.getStationAssignmentsByStationId(stationId)))
                .singleElement()
                .satisfies(a -> {
                    assertThat(a.getTaskInstanceId()).isEqualTo(created.getId());
                    assertThat(a.getProgress()).isEqualTo(TaskProgress.ASSIGNED);
                });
        // The count by instance id must agree: one station assignment.
        assertThat(inTransaction(context, groupId, () -> provider.getStationAssignmentCountByInstanceId(created.getId()))).isEqualTo(1);
    }

    @Test
    void templateStoredWithoutScheduleIsReadBackAsScheduledForNow() {
        TaskTemplateDao templateDao = context.getBean(TaskTemplateDao.class);
        Company company = JobContext.createCompany(context);
        TaskTemplateRecord record = new TaskTemplateRecord();
        record.setCompanyId(company.getId());
        record.setName("Scan now");
        // The first template type is taken because any will do; no schedule is set on the record.
        record.setType(TaskTemplateType.values()[0]);
        TaskTemplateRecord stored = inTransaction(context, company.getCompanyGroupId(), () -> templateDao.create(record));

        // the trigger "now" is stored as no schedule at all; reading it needs no other part of the repository
        TaskTemplateRepository repository = new TaskTemplateRepository(templateDao, null, null, null, null, null, null);
        // byId returns an Optional; hasValueSatisfying fails both when the template is not found
        // and when its scheduling is not run-now.
        assertThat(inTransaction(context, company.getCompanyGroupId(), () -> repository.byId(stored.getId())))
                .hasValueSatisfying(t -> assertThat(t.scheduling().isScheduledForNow()).isTrue());
    }

    @Test
    void taskListTakesAQueryWhoseOperandLeavesOutTheComparison() throws Exception {
        TaskInserter inserter = context.getBean(TaskInserter.class);
        TaskProvider provider = context.getBean(TaskProvider.class);
        Company company = JobContext.createCompany(context);
        TaskInstance task = scanNowTask(company);
        // Stored so the list query has exactly one matching row in this company.
        inTransaction(context, company.getCompanyGroupId(), () -> inserter.insertInstance(task));

        // the task list's filter as TaskWS.getTaskViewByCompanyAndViewFilter receives it; "comparison" is optional
        TaskViewFilter filter = new DefaultObjectMapperFactory().getDefaultMapper().readValue(
                "{\"query\":{\"condition\":{\"OPERAND\":{\"field\":\"name\",\"type\":\"string\",\"value\":\"Scan now\"}}}}",
                TaskViewFilter.class);
        // then listed as TaskViewServiceImpl lists it
        ConstrainedQuery query = new TaskViewQueryBuilder().buildConstrainedQueryFromViewFilter(filter);
        // The filter's single operand compares the string field name with "Scan now" and has no
        // comparison key. The query built from it must still select exactly the stored task among
        // the company's instances.
        assertThat(inTransaction(context, company.getCompanyGroupId(),
                () -> provider.getConstrainedInstancesByCompanyAndConstraint(company.getId(), query)).getData())
                .extracting(TaskInstance::getName).containsExactly("Scan now");
    }

    @Test
    void monthlyTaskOnDay31RunsOnTheLastDayOfAShorterMonth() {
        // at 12:00 on 30 April the run of 10:00 that day (day 31 cut to 30) has begun the current iteration
        TimeSchedule monthly = TimeSchedule.newBuilder().withType(TimeScheduleType.DAY_MONTH).withDay(31).withHour(10).withMinute(0).build();
        // Noon UTC on the last day of a thirty-day month, which has no day 31.
        long now = Instant.parse("2026-04-30T12:00:00Z").toEpochMilli();
        // With both middle arguments null, the left boundary must be 10:00 the same day: day 31
        // falls back to the month's last day, and that run has already begun.
        assertThat(ScheduleIterationResolver.findIterationBoundaries(now, null, null, monthly).getBoundaryLeft())
                .isEqualTo(Instant.parse("2026-04-30T10:00:00Z").toEpochMilli());
    }

    // a task run once, named "Scan now", of the company
    private static TaskInstance scanNowTask(Company company) {
        // Company, name, feature, command and interval are set; feature and command take the first
        // constant of their enums, as no test checks them.
        TaskInstance task = new TaskInstance();
        task.setCompanyId(company.getId());
        task.setName("Scan now");
        task.setFeature(BCLicenseFeature.values()[0]);
        task.setCommand(TaskCommand.values()[0]);
        task.setScheduleInterval(TaskScheduleInterval.ONCE);
        // Execution time is the wall clock when the task is built, so it differs between calls.
        task.setTimeExecuted(System.currentTimeMillis());
        return task;
    }
}
