/*
 * Tracks agents that have stopped reporting and paces unbrick retries for them, keeping one watch
 * dog record per station through BrickedAgentWatchDogDao. isAgentIsBricked drives the cycle: a
 * recently seen agent loses its record, a stale agent first gets a record with attempt 0 and a
 * wait time, and each later call past that wait raises the attempt, pushes the wait out and
 * returns true. Event handlers delete records when a station is removed or reinstalled or a
 * company closes, and the housekeeping hook purges old records per company. Every entry point does
 * nothing when the BRICKED_AGENT_WATCH_DOG feature is inactive.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.avm.agent.model.InstalledAgentInfo;
import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.policy.tasks.core.config.settings.TaskSettings;
import com.avast.bc.policy.tasks.core.impl.repository.dao.BrickedAgentWatchDogDao;
import com.avast.bc.policy.tasks.core.model.db.BrickedAgentWatchDogRecord;
import com.avast.bc.station.event.StationReinstalledEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.common.util.IdUtil.idAsString;

@Named
public class BrickedAgentWatchDog implements HouseKeepTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(BrickedAgentWatchDog.class);

    private final BrickedAgentWatchDogDao brickedAgentWatchDogDao;
    private final TaskSettings settings;
    private final Clock clock;
    private final EventBus eventBus;

    @Inject
    public BrickedAgentWatchDog(BrickedAgentWatchDogDao brickedAgentWatchDogDao, TaskSettings settings, Clock clock, EventBus eventBus) {
        this.brickedAgentWatchDogDao = brickedAgentWatchDogDao;
        this.settings = settings;
        this.clock = clock;
        this.eventBus = eventBus;

        // Hands this instance to the event bus so its @Subscribe methods receive station and
        // company events as soon as the bean is built.
        this.eventBus.subscribe(this);
    }

    /**
     * When the station is removed, I should remove its watch dog
     */
    @Subscribe
    @AllowConcurrentEvents
    public void deleteRecordsWhenStationIsRemoved(StationRemovedEvent event) {
        // @AllowConcurrentEvents lets the bus call this handler from several threads at once; the
        // handler keeps no state of its own and only calls the DAO.
        mustNotBeNull(event, "event");

        if (!BusinessConsoleFeature.BRICKED_AGENT_WATCH_DOG.isActive()) {
            return;
        }

        ByteString stationId = event.getStationId();
        // A missing or empty id ends the handler quietly instead of issuing a delete without a
        // key.
        if (stationId == null || stationId.isEmpty()) {
            return;
        }

        this.brickedAgentWatchDogDao.deleteByStationId(stationId);

        LOGGER.info("Bricked Agent Watch Dog stuff was deleted. Station [{}]",
                idAsString(stationId)
        );
    }

    /**
     * On reinstall I can change the stationId --> remove the old Watcher
     */
    @Subscribe
    @AllowConcurrentEvents
    public void deleteRecordsWhenStationIsReinstalled(StationReinstalledEvent event) {
        mustNotBeNull(event, "event");

        if (!BusinessConsoleFeature.BRICKED_AGENT_WATCH_DOG.isActive()) {
            return;
        }

        ByteString originalStationId = event.getOriginalStationId();
        ByteString reinstalledStationId = event.getReinstalledStationId();

        // Only the original station's record is deleted; the reinstalled id is checked here and
        // otherwise only logged, and either id being null or empty skips the delete.
        if (originalStationId == null || originalStationId.isEmpty() || reinstalledStationId == null || reinstalledStationId.isEmpty()) {
            return;
        }

        this.brickedAgentWatchDogDao.deleteByStationId(originalStationId);

        LOGGER.info("Bricked Agent Watch Dog stuff was removed due to reinstalled station. Original station [{}] Reinstalled station [{}]",
                idAsString(originalStationId),
                idAsString(reinstalledStationId)
        );
    }

    /**
     * Company is closed --> remove all its watchdogs.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void deleteRecordsWhenCompanyIsClosed(CompanyClosedEvent event) {
        mustNotBeNull(event, "event");

        if (!BusinessConsoleFeature.BRICKED_AGENT_WATCH_DOG.isActive()) {
            return;
        }

        ByteString companyId = event.getCompanyId();
        if (companyId == null || companyId.isEmpty()) {
            return;
        }

        this.brickedAgentWatchDogDao.deleteByCompanyId(companyId);

        LOGGER.info("Deleted bricked agent watch dog stuff for closed company [{}]",
                idAsString(companyId)
        );
    }

    @Override
    public void performHouseKeepTask(ByteString companyId) {

        if (!BusinessConsoleFeature.BRICKED_AGENT_WATCH_DOG.isActive()) {
            return;
        }

        if (companyId == null || companyId.isEmpty()) {
            return;
        }

        // Example: with the default 7 days and now at day 10, the cutoff is day 3; which records
        // count as rubbish against that cutoff is decided by the DAO query.
        long now = this.clock.millis();

        long rubbishThreshold = now - TimeUnit.DAYS.toMillis(this.settings.getStationIsRubbishWhenOfflineForMoreThanDays());

        this.brickedAgentWatchDogDao.deleteRubbishByCompanyId(companyId, rubbishThreshold);

        LOGGER.info("Deleted rubbish in company [{}]; rubbishThreshold [{}]",
                idAsString(companyId),
                Instant.ofEpochMilli(rubbishThreshold)
        );
    }

    boolean isAgentIsBricked(InstalledAgentInfo agent) {

        if (!BusinessConsoleFeature.BRICKED_AGENT_WATCH_DOG.isActive()) {
            return false;
        }

        // A null last-seen time becomes 0, the epoch, so an agent that never reported always
        // counts as maybe bricked.
        final long lastSeen = agent.getLastSeen() == null ? 0 : agent.getLastSeen();
        final long now = this.clock.millis();

        final long threshold = now - TimeUnit.DAYS.toMillis(this.settings.getAgentMaybeBrickedWhenNotSeenForDays());

        final boolean maybeBricked = lastSeen < threshold;

        if (!maybeBricked) {
            // Removing the record means a later silence starts again from attempt 0 with a fresh
            // wait.
            this.stopWatchingTheAgent(agent);
            return false;
        }

        final Optional<BrickedAgentWatchDogRecord> maybeWatchDog = this.getAgentWatched(agent);

        if (maybeWatchDog.isPresent()) {
            final BrickedAgentWatchDogRecord watchDog = maybeWatchDog.get();
            final long wait = watchDog.getTimestamp();

            // The record's timestamp is the earliest moment the next attempt is allowed, as set by
            // shiftTimestamp.
            if (now < wait) {
                // the time has not come to try the unbricking attempt
                return false;
            }

            int attempt = watchDog.getAttempt();

            // With the default maximum 50, the record stays at attempt 50; only a fresh last-seen
            // or one of the delete paths removes it.
            if (attempt >= this.settings.getMaximumAttemptsForUnbrickAgents()) {
                // No more attempts --> manual interaction is needed to un-brick the agent
                return false;
            }

            // The attempt is raised and the wait recomputed before returning true, so repeated
            // calls inside the new wait return false.
            attempt += 1;
            watchDog.setAttempt(attempt);
            watchDog.setTimestamp(shiftTimestamp(attempt));
            // The log reads the record returned by update rather than the local object.
            BrickedAgentWatchDogRecord watchDogRecord = this.brickedAgentWatchDogDao.update(watchDog);

            LOGGER.info("Bricked agent watch dog EXECUTE UNBRICKING of agent for station [{}] attempt [{}] next unbrick allowed after [{}]",
                    idAsString(agent.getStationId()),
                    watchDogRecord.getAttempt(),
                    Instant.ofEpochMilli(watchDogRecord.getTimestamp())
            );

            return true;
        }

        // First detection only creates the record and returns false; the first true comes on a
        // later call after the initial wait has passed.
        this.watchTheAgent(agent);

        return false;
    }

    private long shiftTimestamp(int attempt) {

        // Example with defaults: attempts 0 to 3 give now plus 120 minutes, attempt 4 and above
        // give now plus 24 hours; the offset counts from the current clock, not from the previous
        // timestamp.
        long offset = attempt <= this.settings.getNumberOfUnbricksBeforeExtendedPostpone() ?
                TimeUnit.MINUTES.toMillis(this.settings.getPostponeUnbrickForMinutes()) : // regular trip
                TimeUnit.HOURS.toMillis(this.settings.getExtendedPostponeUnbrickForHours()); // extended trip

        return this.clock.millis() + offset;
    }

    private void watchTheAgent(InstalledAgentInfo agent) {
        final BrickedAgentWatchDogRecord watchDogRecord = new BrickedAgentWatchDogRecord();

        watchDogRecord.setCompanyId(agent.getCompanyId());
        watchDogRecord.setStationId(agent.getStationId());
        watchDogRecord.setAgentId(agent.getDeviceId());
        // Starting at 0 makes the initial wait use the regular postpone, and the first real
        // unbrick attempt raises the count to 1.
        watchDogRecord.setAttempt(0); // this is NOT a typo
        watchDogRecord.setTimestamp(this.shiftTimestamp(watchDogRecord.getAttempt()));

        BrickedAgentWatchDogRecord record = this.brickedAgentWatchDogDao.create(watchDogRecord);

        LOGGER.info("Bricked agent watch dog ACTIVATED for station [{}] attempt [{}] unbrick allowed after [{}]; Agent not communicate!",
                idAsString(agent.getStationId()),
                record.getAttempt(),
                Instant.ofEpochMilli(record.getTimestamp())
        );
    }

    private void stopWatchingTheAgent(InstalledAgentInfo agent) {

        // The lookup is by station id, so the record found is the station's one whatever agent id
        // it holds.
        Optional<BrickedAgentWatchDogRecord> maybeWatchDogRecord = this.getAgentWatched(agent);

        if (!maybeWatchDogRecord.isPresent()) {
            return;
        }

        LOGGER.info("Bricked agent watch dog DEACTIVATED for station [{}]; Agent communicate!",
                idAsString(agent.getStationId())
        );

        BrickedAgentWatchDogRecord watchDogRecord = maybeWatchDogRecord.get();

        brickedAgentWatchDogDao.deleteByStationId(watchDogRecord.getStationId());
    }

    private Optional<BrickedAgentWatchDogRecord> getAgentWatched(InstalledAgentInfo agent) {
        // A null from the DAO becomes an empty Optional, which both callers test with isPresent.
        BrickedAgentWatchDogRecord record = this.brickedAgentWatchDogDao.getByStationId(agent.getStationId());
        return Optional.ofNullable(record);
    }
}
