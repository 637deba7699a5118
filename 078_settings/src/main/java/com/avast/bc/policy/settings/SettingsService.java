/*
 * Assigns a managed setting, which is a stored policy, to devices and reports which requested ids
 * could not be assigned. Station ids are first checked one by one with StationService. Those that
 * resolve are loaded together, checked to belong to the policy's company, and handed to
 * PolicyAssignmentService as the effective policy. assignByDeviceIds first maps agent device ids
 * to station ids through AvService, then reuses the list variant and translates its failures back
 * to device ids. A company mismatch, or a station that cannot be loaded after passing the check,
 * ends in an exception rather than a partial result.
 */
package com.avast.bc.policy.settings;

import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.policy.DeviceIdType;
import com.avast.bc.policy.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.exception.DeviceToAssignmentNotFoundException;
import com.avast.bc.policy.settings.exception.SettingAssignmentException;
import com.avast.bc.policy.settings.exception.SettingsCompanyMismatchException;
import com.avast.bc.policy.settings.model.ManagedSettingAssignment;
import com.avast.bc.station.StationService;
import com.avast.bc.station.StationsNotExistException;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class SettingsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsService.class);
    private final SettingPopulator populator;
    private final PolicyAssignmentService assignmentService;
    private final PolicyService policyService;
    private final StationService stationService;

    private final AvService avService;

    @Inject
    public SettingsService(SettingPopulator populator, PolicyAssignmentService assignmentService,
            PolicyService policyService, StationService stationService, AvService avService) {
        this.populator = populator;
        this.assignmentService = assignmentService;
        this.policyService = policyService;
        this.stationService = stationService;
        this.avService = avService;
    }

    public boolean exists(ByteString settingId) {
        return populator.isPopulated(settingId);
    }

    /**
     * In this single-id form an unknown station is not an error: the method returns an assignment
     * listing that id as missing and assigns nothing.
     */
    public ManagedSettingAssignment assign(ByteString settingId, ByteString avId) {
        try {
            stationService.getByStationIdChecked(avId);
        } catch (StationsNotExistException exc) {
            return new ManagedSettingAssignment(settingId, DeviceIdType.DEVICE_ID, avId);
        }
        List<ByteString> ids = new ArrayList<>(Collections.singleton(avId));
        // If the station can no longer be loaded at this point, stationsByIds throws
        // DeviceToAssignmentNotFoundException instead.
        Station station = stationsByIds(settingId, ids).get(0);
        Policy policy = policyService.get(settingId);
        // Objects.equals counts two null company ids as a match; any difference aborts before
        // anything is assigned.
        if (!Objects.equals(policy.getCompanyId(), station.getCompanyId())) {
            throw new SettingsCompanyMismatchException(SettingAssignmentException.Operation.ASSIGNMENT, settingId, ids,
                    SettingAssignmentException.IdType.DEVICE_ID, policy.getCompanyId());
        }

        assignmentService.assignEffectivePolicy(Collections.singletonList(station), settingId);
        // Success is reported with an empty missing-device list.
        return new ManagedSettingAssignment(settingId, DeviceIdType.DEVICE_ID, Collections.emptyList());
    }

    /**
     * Example: for ids [A, B, C] where B is unknown, A and C are loaded and assigned, and the
     * result lists B as missing.
     */
    public ManagedSettingAssignment assign(ByteString settingId, List<ByteString> avIdList) {
        Collection<ByteString> missingDeviceIds = new ArrayList<>();
        List<ByteString> presentDeviceIds = new ArrayList<>();
        for (ByteString deviceId : avIdList) {
            try {
                stationService.getByStationIdChecked(deviceId);
                presentDeviceIds.add(deviceId);
            } catch (StationsNotExistException exc) {
                missingDeviceIds.add(deviceId);
            }
        }
        List<Station> stations = stationsByIds(settingId, presentDeviceIds);
        Policy policy = policyService.get(settingId);
        // A single station from another company rejects the whole batch, so nothing is assigned;
        // an empty station list passes this check.
        if (!stations.stream().allMatch(d -> Objects.equals(d.getCompanyId(), policy.getCompanyId()))) {
            throw new SettingsCompanyMismatchException(SettingAssignmentException.Operation.ASSIGNMENT, settingId, presentDeviceIds,
                    SettingAssignmentException.IdType.DEVICE_ID, policy.getCompanyId());
        }

        assignmentService.assignEffectivePolicy(stations, settingId);
        return new ManagedSettingAssignment(settingId, DeviceIdType.DEVICE_ID, missingDeviceIds);
    }

    /**
     * Turns the station service's not-found exception into DeviceToAssignmentNotFoundException,
     * keeping the ids that exception reports.
     */
    private List<Station> stationsByIds(ByteString settingId, List<ByteString> stationIds) throws SettingAssignmentException {
        try {
            return stationService.getByStationIdsChecked(stationIds);
        } catch (StationsNotExistException exc) {
            throw new DeviceToAssignmentNotFoundException(SettingAssignmentException.Operation.ASSIGNMENT, settingId,
                    exc.getIds(), SettingAssignmentException.IdType.DEVICE_ID);
        }
    }

    /**
     * The result is tagged AGENT_ID, and its missing list holds device ids rather than station
     * ids, whether AvService did not know them or the station assignment failed.
     */
    public ManagedSettingAssignment assignByDeviceIds(ByteString settingId, List<ByteString> deviceIdList) {
        List<ByteString> missingDeviceIds = new ArrayList<>();
        List<ByteString> presentStationIds = new ArrayList<>();
        for (ByteString agentId : deviceIdList) {
            Optional<Av> maybeAv = avService.getByDeviceId(agentId);
            if (maybeAv.isPresent()) {
                presentStationIds.add(maybeAv.get().getId());
            } else {
                missingDeviceIds.add(agentId);
            }
        }

        // When no device id resolves, the station assignment is skipped entirely and every input
        // id is returned as missing.
        if (!presentStationIds.isEmpty()) {
            ManagedSettingAssignment assignment = assign(settingId, presentStationIds);
            if (assignment.hasFailure()) {
                // The missing entries from assign are station ids, so each is looked up again in
                // AvService to report its device id.
                List<ByteString> damagedAgentId = assignment.missingDevices().stream()
                        .map(id -> avService.get(id).getDeviceId())
                        .collect(Collectors.toList());
                // Logged as an error because these devices resolved through AvService yet the
                // station check still reported them missing.
                LOGGER.error("Assignment of device ids to setting failed even though their device IDs are correct"
                        + ": " + assignment + ", " +
                        "device IDs: " + deviceIdList.stream().map(IdUtil::idAsString).collect(Collectors.joining(",")) + ", " +
                        "damaged device IDs: " + damagedAgentId.stream().map(IdUtil::idAsString).collect(Collectors.joining(",")));
                missingDeviceIds.addAll(damagedAgentId);
            }
        }

        return new ManagedSettingAssignment(settingId, DeviceIdType.AGENT_ID, missingDeviceIds);
    }
}
