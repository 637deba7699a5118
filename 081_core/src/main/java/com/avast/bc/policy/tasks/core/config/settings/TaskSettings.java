/*
 * Groups the numeric limits used by finished-task cleanup, agent install offers and the
 * bricked-agent watch dog into one Spring bean. Spring fills the fields through the setters from
 * properties under the tasks prefix. A field keeps its initialised default when no property is
 * given. The setters store values as given, with no range check.
 */
package com.avast.bc.policy.tasks.core.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * A property such as tasks.postpone-unbrick-for-minutes binds to postponeUnbrickForMinutes through
 * Spring Boot's relaxed name matching, so renaming a field changes the property key it reads.
 */
@Configuration
@ConfigurationProperties(prefix = "tasks")
public class TaskSettings {

    /////////////////////////////////////////////////////////////////////////////
    //  Remove OUTDATED Task records                                           //
    /////////////////////////////////////////////////////////////////////////////

    /**
     * How long Finished Task Instance records should be keept in the database.
     * <p>
     *         Default value is 60 days.
     */
    private int taskCleanUpFinishedTaskOlderThanInDays = 60;

    /////////////////////////////////////////////////////////////////////////////
    //  Reinstall Agent task property setting                                  //
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Do not propose the download of agent frequently after new registration.
     */
    private int doNotTryToInstallAgentAfterRegistrationInMinutes = 15;

    /////////////////////////////////////////////////////////////////////////////
    //  Bricked Agent Watch Dog - SETTINGS                                     //
    /////////////////////////////////////////////////////////////////////////////

    private int agentMaybeBrickedWhenNotSeenForDays = 3;
    /**
     * BrickedAgentWatchDog turns this into a millisecond cutoff of now minus this many days and
     * passes it to the DAO's per-company rubbish deletion during housekeeping.
     */
    private int stationIsRubbishWhenOfflineForMoreThanDays = 7;
    /**
     * Wait in minutes before the next unbrick attempt while the attempt count is at most
     * numberOfUnbricksBeforeExtendedPostpone; with the defaults, attempts 0 to 3 each wait 120
     * minutes.
     */
    private int postponeUnbrickForMinutes = 120;
    /**
     * Wait in hours used instead once the attempt count is above
     * numberOfUnbricksBeforeExtendedPostpone; with the defaults, attempt 4 onward waits 24 hours.
     */
    private int extendedPostponeUnbrickForHours = 24;
    /**
     * Last attempt number that still gets the short postpone, compared with less-or-equal, so the
     * default 3 covers attempts 0, 1, 2 and 3.
     */
    private int numberOfUnbricksBeforeExtendedPostpone = 3;
    /**
     * When a watch dog record's attempt count reaches this value, isAgentIsBricked returns false
     * for that agent until its record is removed.
     */
    private int maximumAttemptsForUnbrickAgents = 50;

    /////////////////////////////////////////////////////////////////////////////
    //  Remove OUTDATED Task records - GETTERS                                 //
    /////////////////////////////////////////////////////////////////////////////

    /**
     * {@link #taskCleanUpFinishedTaskOlderThanInDays}
     */
    public int getTaskCleanUpFinishedTaskOlderThanInDays() {
        return taskCleanUpFinishedTaskOlderThanInDays;
    }

    /**
     * {@link #taskCleanUpFinishedTaskOlderThanInDays}
     */
    public void setTaskCleanUpFinishedTaskOlderThanInDays(int taskCleanUpFinishedTaskOlderThanInDays) {
        this.taskCleanUpFinishedTaskOlderThanInDays = taskCleanUpFinishedTaskOlderThanInDays;
    }

    /**
     * {@link #doNotTryToInstallAgentAfterRegistrationInMinutes}
     */
    public int getDoNotTryToInstallAgentAfterRegistrationInMinutes() {
        return this.doNotTryToInstallAgentAfterRegistrationInMinutes;
    }

    /**
     * {@link #doNotTryToInstallAgentAfterRegistrationInMinutes}
     */
    public void setDoNotTryToInstallAgentAfterRegistrationInMinutes(int doNotTryToInstallAgentAfterRegistrationInMinutes) {
        this.doNotTryToInstallAgentAfterRegistrationInMinutes = doNotTryToInstallAgentAfterRegistrationInMinutes;
    }

    /**
     * An agent whose last-seen time is older than now minus this many days is treated as maybe
     * bricked; with the default 3, an agent silent for 4 days qualifies and one silent for 2 does
     * not.
     */
    public int getAgentMaybeBrickedWhenNotSeenForDays() {
        return agentMaybeBrickedWhenNotSeenForDays;
    }

    public void setAgentMaybeBrickedWhenNotSeenForDays(int agentMaybeBrickedWhenNotSeenForDays) {
        this.agentMaybeBrickedWhenNotSeenForDays = agentMaybeBrickedWhenNotSeenForDays;
    }

    public int getStationIsRubbishWhenOfflineForMoreThanDays() {
        return stationIsRubbishWhenOfflineForMoreThanDays;
    }

    public void setStationIsRubbishWhenOfflineForMoreThanDays(int stationIsRubbishWhenOfflineForMoreThanDays) {
        this.stationIsRubbishWhenOfflineForMoreThanDays = stationIsRubbishWhenOfflineForMoreThanDays;
    }

    public int getPostponeUnbrickForMinutes() {
        return postponeUnbrickForMinutes;
    }

    public void setPostponeUnbrickForMinutes(int postponeUnbrickForMinutes) {
        this.postponeUnbrickForMinutes = postponeUnbrickForMinutes;
    }

    public int getMaximumAttemptsForUnbrickAgents() {
        return maximumAttemptsForUnbrickAgents;
    }

    public void setMaximumAttemptsForUnbrickAgents(int maximumAttemptsForUnbrickAgents) {
        this.maximumAttemptsForUnbrickAgents = maximumAttemptsForUnbrickAgents;
    }

    public int getExtendedPostponeUnbrickForHours() {
        return extendedPostponeUnbrickForHours;
    }

    public void setExtendedPostponeUnbrickForHours(int extendedPostponeUnbrickForHours) {
        this.extendedPostponeUnbrickForHours = extendedPostponeUnbrickForHours;
    }

    public int getNumberOfUnbricksBeforeExtendedPostpone() {
        return numberOfUnbricksBeforeExtendedPostpone;
    }

    public void setNumberOfUnbricksBeforeExtendedPostpone(int numberOfUnbricksBeforeExtendedPostpone) {
        this.numberOfUnbricksBeforeExtendedPostpone = numberOfUnbricksBeforeExtendedPostpone;
    }
}
