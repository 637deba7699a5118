/*
 * Declares the calls the JMX simulator delegates to. Each takes a station id, or for the two
 * all-devices methods a company group id, as a protobuf ByteString, together with the values the
 * event will carry. The interface carries the project's Transactional annotation, so its calls
 * come under that annotation's handling.
 */
package com.avast.bc.service.component.station.event;

import com.avast.bc.common.aop.transaction.Transactional;
import com.google.protobuf.ByteString;

@Transactional
public interface StationEventSimulatorService {
    void stationOfflineEvent(ByteString stationId, int offlineDays);

    void awaitingActivationFirstAlertEvent(ByteString stationId, int days, int daysRemaining);

    void awaitingActivationCloseToExpirationEvent(ByteString stationId, int days, int daysRemaining);

    /**
     * Here id is a company group id, not a station id; implementations resolve it to a company and
     * its stations.
     */
    void awaitingActivationAllDevicesFirstAlert(ByteString id, int days, int daysRemaining);

    void awaitingActivationAllDevicesCloseToExpiration(ByteString id, int days, int daysRemaining);

    void stationRegisteredEvent(ByteString stationId);

    void stationRemovedEvent(ByteString stationId);

    void stationActivatedDomainEvent(ByteString stationId, String userName);

    void stationVirusDbOutOfDateEvent(ByteString stationId, int daysNumber);

    void clientSoftwareOutdatedEvent(ByteString stationId, int days);

    void stationThreatBlockedEvent(ByteString stationId, String groupName, boolean isInVirusChest);

    void stationThreatDetectedEvent(ByteString stationId, String groupName, boolean isInVirusChest);
}
