/*
 * Writes antivirus threat events into the EventStore as test data, tagged with the current
 * session's user. Two methods validate their arguments and then build a single blocked or detected
 * event from a caller-supplied station and infection list. A third method delegates to
 * FromLastYearUntilNowEventGenerator, whose callback builds a blocked event with a random station
 * and one randomly composed infected item on each call. Inserting directly bypasses the event bus
 * and EventCollector's company-enabled check.
 */
package com.avast.bc.eventstore.generator;

import com.avast.bc.eventstore.EventStore;
import com.avast.bc.eventstore.generator.common.FromLastYearUntilNowEventGenerator;
import com.avast.bc.eventstore.generator.common.RandomUtil;
import com.avast.bc.eventstore.generator.common.StationSnapshotGenerator;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.product.antivirus.model.DetectionSource;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.product.antivirus.model.InfectionType;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TestInfectionEventGenerator {

    /**
     * Picked uniformly through random.nextInt(length); with six entries the index runs from 0 to
     * 5.
     */
    private static final String[] INFECTION_NAMES = {"ILOVEYOU", "CODERED", "MELISSA", "SASSER", "ZEUS", "CONFLICKER"};
    /**
     * Restricts random detection sources to these four shield values instead of every
     * DetectionSource constant.
     */
    private static final DetectionSource[] SUPPORTED_DETECTION_SOURCE = {
            DetectionSource.SHIELD_EMAIL, DetectionSource.SHIELD_FILESYSTEM,
            DetectionSource.SHIELD_WEB, DetectionSource.SHIELD_BEHAVIOR };

    private final EventStore eventStore;
    private final CurrentSession currentSession;

    @Inject
    public TestInfectionEventGenerator(EventStore eventStore, CurrentSession currentSession) {
        this.eventStore = eventStore;
        this.currentSession = currentSession;
    }

    public void generateStationThreatBlockedEvent(ByteString companyId, long timestampEpochMillis,
                                                  StationSnapshot station,
                                                  List<InfectedItemSnapshot> infections) {
        // All checks run before the event is built, so a call rejected here inserts nothing.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNegative(timestampEpochMillis, "timestampMillis");
        ArgumentAssertion.mustNotBeNull(station, "station");
        // An empty infection list is rejected as well as a null one, so a stored event always
        // carries at least one infected item.
        ArgumentAssertion.mustNotBeNullOrEmpty(infections, "infections");

        StationThreatBlockedEvent stationThreatBlockedEvent = new StationThreatBlockedEvent(
                timestampEpochMillis, companyId, station, infections);

        eventStore.insert(stationThreatBlockedEvent, currentSession.user());
    }

    /**
     * Mirrors generateStationThreatBlockedEvent but produces a StationThreatDetectedEvent; the
     * validation rules are the same.
     */
    public void generateStationThreatDetectedEvent(ByteString companyId, long timestampMillis, StationSnapshot station,
                                                   List<InfectedItemSnapshot> infections) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNegative(timestampMillis, "timestampMillis");
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNullOrEmpty(infections, "infections");

        StationThreatDetectedEvent stationThreatDetectedEvent = new StationThreatDetectedEvent(
                timestampMillis, companyId, station, infections);

        eventStore.insert(stationThreatDetectedEvent, currentSession.user());
    }

    /**
     * The result of fromLastYearUntilNow is not returned here, so callers get no count, unlike the
     * device and task generators.
     */
    public void generateStationThreatBlockedEventFromLastYearUntilNow(ByteString companyId) {
        FromLastYearUntilNowEventGenerator.fromLastYearUntilNow(companyId, new FromLastYearUntilNowEventGenerator.EventGenerator() {
            @Override
            public void generate(ByteString companyId, long timestampMillis, Random random) {
                String infectionName = INFECTION_NAMES[random.nextInt(INFECTION_NAMES.length)];
                // ActionType and InfectionType are drawn from all constants of their enum, whereas
                // the detection source comes only from the restricted array.
                ActionType actionType = RandomUtil.getRandomValue(ActionType.class, random);
                InfectionType infectionType = RandomUtil.getRandomValue(InfectionType.class, random);
                DetectionSource detectionSource = RandomUtil.getRandomValue(SUPPORTED_DETECTION_SOURCE, random);

                StationSnapshot station = StationSnapshotGenerator.createStation(random);
                List<InfectedItemSnapshot> infections = createInfections(
                        infectionName, actionType, infectionType, detectionSource);
                StationThreatBlockedEvent stationThreatBlockedEvent = new StationThreatBlockedEvent(
                        timestampMillis, companyId, station, infections);

                eventStore.insert(stationThreatBlockedEvent, currentSession.user());
            }
        });
    }

    /**
     * Wraps the single item in an immutable one-element list, which satisfies the non-empty rule
     * the explicit methods enforce.
     */
    private List<InfectedItemSnapshot> createInfections(String name, ActionType actionType, InfectionType infectionType,
                                                        DetectionSource detectionSource) {
        InfectedItemSnapshot infectedItemSnapshot = new InfectedItemSnapshot();
        infectedItemSnapshot.setName(name);
        infectedItemSnapshot.setActionType(actionType);
        infectedItemSnapshot.setInfectionType(infectionType);
        infectedItemSnapshot.setDetectionSource(detectionSource);
        return Collections.singletonList(infectedItemSnapshot);
    }
}
