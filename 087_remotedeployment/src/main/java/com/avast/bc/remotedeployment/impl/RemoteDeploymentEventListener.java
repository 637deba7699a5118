/*
 * Links newly created stations to remote deployment devices. It subscribes itself to the event bus
 * in its constructor. For each station-created event that carries a remote deployment id, it
 * parses that id as a GUID, looks up the deployment device and its config, and stores the station
 * id on the device. When the config asks for cloned AD groups, it also moves the station's new
 * device into the group recorded for that deployment device. Any missing piece along the way ends
 * handling with false instead of an exception.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.device.DeviceGroupAssignmentService;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.station.event.StationCreatedEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Named;

@Named
public class RemoteDeploymentEventListener {

    private final RemoteDeploymentConfigDao rdConfigDao;
    private final RemoteDeploymentDeviceDao rdDeviceDao;
    private final RemoteDeploymentGroupDao rdGroupDao;
    private final DeviceGroupAssignmentService deviceGroupAssignmentService;
    private final TemporaryStationProvider temporaryStationProvider;

    public RemoteDeploymentEventListener(
            RemoteDeploymentConfigDao rdConfigDao,
            RemoteDeploymentDeviceDao rdDeviceDao,
            RemoteDeploymentGroupDao rdGroupDao,
            DeviceGroupAssignmentService deviceGroupAssignmentService, TemporaryStationProvider temporaryStationProvider, EventBus eventBus) {
        this.rdConfigDao = rdConfigDao;
        this.rdDeviceDao = rdDeviceDao;
        this.rdGroupDao = rdGroupDao;
        this.deviceGroupAssignmentService = deviceGroupAssignmentService;
        this.temporaryStationProvider = temporaryStationProvider;
        // Subscribing from the constructor means the listener receives events as soon as the bean
        // is created, with no separate registration step.
        eventBus.subscribe(this);
    }

    /**
     * AllowConcurrentEvents lets the bus call this method from several threads at once, so it
     * relies on the DAOs and services to cope with parallel calls. The method returns true only
     * when the station id was stored and any required group move was made.
     */
    @Subscribe
    @AllowConcurrentEvents
    public boolean pairStationWithRemoteDeploymentDeviceAndMoveDeviceToProperGroup(StationCreatedEvent stationCreatedEvent) {

        if (!stationCreatedEvent.getRemoteDeploymentId().isPresent()){
            return false;
        }

        ByteString stationId = stationCreatedEvent.getStationId();
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "StationId");

        // The remote deployment id arrives as text; a value that cannot be read as a GUID ends
        // handling here.
        ByteString rdDeviceId = guessDeviceGuid(stationCreatedEvent.getRemoteDeploymentId().get());

        if (rdDeviceId == null) {
            return false;
        }

        RemoteDeploymentDevice device = rdDeviceDao.getByDeviceId(rdDeviceId);

        if (device == null) {
            return false;
        }

        RemoteDeploymentConfig config = rdConfigDao.getById(device.getDeploymentConfigId());

        if (config == null) {
            return false;
        }

        // The station id is persisted before the group step, so it stays recorded even if a later
        // lookup fails and false is returned.
        device.setStationId(stationId);
        rdDeviceDao.updateStationId(device);

        // A null cloning flag is treated like false.
        if (config.getCloneAdGroups() != null && config.getCloneAdGroups()) {
            RemoteDeploymentGroup deploymentGroup = rdGroupDao.get(device.getDeploymentGroupId());

            if (deploymentGroup == null) {
                return false;
            }

            ByteString targetGroup = deploymentGroup.getGroupId();

            // convert deviceId of the temporary station to deviceId of newly created device
            ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(stationId);
            // The group assignment needs the id of the real device, not the temporary station's
            // id; with no mapping, nothing is moved.
            if (deviceId == null) {
                return false;
            }
            deviceGroupAssignmentService.batchUpdateDeviceGroup(Collections.singletonList(deviceId), targetGroup);
        }

        return true;
    }

    /**
     * Normalizes a GUID-like string to hyphenated 8-4-4-4-12 form and converts it to a ByteString
     * id, returning null for null, non-matching or unconvertible input.
     */
    private ByteString guessDeviceGuid(String guid) {

        if (guid == null) {
            return null;
        }

        String group1 = null;
        String group2 = null;
        String group3 = null;
        String group4 = null;
        String group5 = null;

        // Leading and trailing whitespace is allowed, and each hyphen is optional, so
        // "0123456789abcdef0123456789abcdef" matches as five blocks of 8, 4, 4, 4 and 12
        // characters. The character class is word characters, which already include digits and
        // underscore.
        Pattern regExp = Pattern.compile("^\\s*(?<group1>[\\d\\w]{8})[-]?(?<group2>[\\d\\w]{4})[-]?(?<group3>[\\d\\w]{4})[-]?(?<group4>[\\d\\w]{4})[-]?(?<group5>[\\d\\w]{12})\\s*$");

        Matcher matcher = regExp.matcher(guid);

        if (matcher.matches()) {
            group1 = matcher.group("group1");
            group2 = matcher.group("group2");
            group3 = matcher.group("group3");
            group4 = matcher.group("group4");
            group5 = matcher.group("group5");
        }

        // All named groups take part in every match, so this check fires only when the pattern did
        // not match.
        if (group1 == null || group2 == null || group3 == null || group4 == null || group5 == null) {
            return null;
        }

        // For the example above this yields "01234567-89ab-cdef-0123-456789abcdef".
        String composed = String.format("%s-%s-%s-%s-%s", group1, group2, group3, group4, group5);

        ByteString deviceId = null;

        // A conversion failure is swallowed and turns into a null result, which the caller treats
        // as "no device".
        try {
            deviceId = IdUtil.idAsByteString(composed);
        } catch (IllegalArgumentException ignored) {

        }

        return deviceId;
    }
}
