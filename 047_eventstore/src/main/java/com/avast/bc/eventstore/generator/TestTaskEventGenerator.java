/*
 * Produces TaskResultReceivedEvent test data and inserts it into the EventStore under the current
 * session's user. One method lets FromLastYearUntilNowEventGenerator drive a callback that builds
 * a random station and task result on each call, and returns that generator's int result. The
 * other method validates explicit values and builds a single event from them. Both build the
 * TaskResultSnapshot the same way: two fresh RandomUtil.randomId() values, with the event
 * timestamp passed for both time arguments.
 */
package com.avast.bc.eventstore.generator;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.eventstore.EventStore;
import com.avast.bc.eventstore.generator.common.FromLastYearUntilNowEventGenerator;
import com.avast.bc.eventstore.generator.common.RandomUtil;
import com.avast.bc.eventstore.generator.common.StationSnapshotGenerator;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.policy.tasks.core.model.event.TaskResultSnapshot;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TestTaskEventGenerator {

    /**
     * Random commands are chosen only from this subset, not from every TaskCommand constant.
     */
    private static final TaskCommand[] SUPPORTED_COMMANDS = {
        TaskCommand.avast_business_scan_boot, TaskCommand.avast_business_scan_custom,
        TaskCommand.avast_business_scan_full, TaskCommand.avast_business_scan_media,
        TaskCommand.avast_business_scan_quick, TaskCommand.avast_business_show_user_msg,
        TaskCommand.avast_business_update_prg, TaskCommand.avast_business_update_vps,
        TaskCommand.operating_system_reboot, TaskCommand.operating_system_shutdown
    };

    private final EventStore eventStore;
    private final CurrentSession currentSession;

    @Inject
    public TestTaskEventGenerator(EventStore eventStore, CurrentSession currentSession) {
        this.eventStore = eventStore;
        this.currentSession = currentSession;
    }

    public int generateTaskResultReceivedEventFromLastYearUntilNow(ByteString companyId) {
        // A null company is rejected before the generator starts, so no callback ever runs with a
        // null company.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        return FromLastYearUntilNowEventGenerator.fromLastYearUntilNow(companyId, new FromLastYearUntilNowEventGenerator.EventGenerator() {
            @Override
            public void generate(ByteString companyId, long timestampMillis, Random random) {
                StationSnapshot station = StationSnapshotGenerator.createStation(random);
                TaskScheduleInterval scheduleInterval = RandomUtil.getRandomValue(TaskScheduleInterval.class, random);
                TaskFinalStatus finalStatus = RandomUtil.getRandomValue(TaskFinalStatus.class, random);
                TaskCommand command = RandomUtil.getRandomValue(SUPPORTED_COMMANDS, random);
                // The two ids are independent random values, and timestampMillis fills both time
                // arguments, so the snapshot's times equal the event's own timestamp.
                TaskResultSnapshot taskResultSnapshot = new TaskResultSnapshot(RandomUtil.randomId(), RandomUtil.randomId(),
                        timestampMillis, timestampMillis, scheduleInterval, finalStatus, command);
                TaskResultReceivedEvent taskResultReceivedEvent = new TaskResultReceivedEvent(timestampMillis,
                        companyId, station, taskResultSnapshot);
                eventStore.insert(taskResultReceivedEvent, currentSession.user());
            }
        });
    }

    public void generateTaskResultReceivedEvent(ByteString companyId, long timestampEpochMillis,
                                                StationSnapshot station, TaskScheduleInterval taskScheduleInterval,
                                                TaskFinalStatus taskStatus, TaskCommand taskCommand) {
        // All six arguments are checked, including a non-negative timestamp, before any object is
        // built; a rejected call inserts nothing.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNegative(timestampEpochMillis, "timestampEpochMillis");
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(taskScheduleInterval, "taskScheduleInterval");
        ArgumentAssertion.mustNotBeNull(taskStatus, "taskStatus");
        ArgumentAssertion.mustNotBeNull(taskCommand, "taskCommand");

        // Built the same way as in the random variant, with newly generated ids on every call, so
        // repeated calls with identical arguments still create distinct task results.
        TaskResultSnapshot taskResultSnapshot = new TaskResultSnapshot(RandomUtil.randomId(), RandomUtil.randomId(),
                timestampEpochMillis, timestampEpochMillis, taskScheduleInterval, taskStatus, taskCommand);
        TaskResultReceivedEvent taskResultReceivedEvent = new TaskResultReceivedEvent(timestampEpochMillis,
                companyId, station, taskResultSnapshot);

        eventStore.insert(taskResultReceivedEvent, currentSession.user());
    }
}
