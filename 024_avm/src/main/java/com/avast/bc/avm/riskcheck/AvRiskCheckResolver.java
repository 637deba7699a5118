/*
 * Turns risk-check findings into remote tasks on the affected devices. resolve picks one or two
 * task builders by risk-check type, and each builder makes a TaskInstance named from the metadata
 * map or a fixed default, then hands it to executeTask. executeTask keeps only devices whose
 * platform can run the task's command under its license feature, maps them to station ids and
 * submits one task run for all of them through TaskExecute. resolves reports the same five types
 * that resolve acts on, so the two must be changed together.
 */
package com.avast.bc.avm.riskcheck;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.riskcheck.RiskCheckResolver;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AvRiskCheckResolver implements RiskCheckResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger(AvRiskCheckResolver.class);

    /**
     * Metadata keys that let the caller override a task's display name; the matching DEFAULT_
     * constant below is used when the key is absent from the map.
     */
    private static final String KEY_RESTART_TASK_NAME = "restartTaskName";
    private static final String KEY_UPDATE_VPS_TASK_NAME = "updateVspTaskName";
    private static final String KEY_UPDATE_CLIENT_TASK_NAME = "updateClientTaskName";
    private static final String KEY_BOOT_TIME_SCAN_TASK_NAME = "bootTimeScanTaskName";

    private static final String DEFAULT_RESTART_TASK_NAME = "Restart task";
    private static final String DEFAULT_UPDATE_VPS_TASK_NAME = "Update virus definitions task";
    private static final String DEFAULT_UPDATE_CLIENT_NAME = "Update client task";
    private static final String DEFAULT_BOOT_TIME_SCAN_TASK_NAME = "Boot time scan task";

    private final TaskExecute taskExecute;
    private final DeviceDao deviceDao;
    private final TemporaryStationProvider temporaryStationProvider;
    private final FeatureTasksProvider featureTasksProvider;

    @Inject
    public AvRiskCheckResolver(final TaskExecute taskExecute,
                               final TemporaryStationProvider temporaryStationProvider,
                               final DeviceDao deviceDao,
                               final FeatureTasksProvider featureTasksProvider) {
        this.taskExecute = taskExecute;
        this.temporaryStationProvider = temporaryStationProvider;
        this.deviceDao = deviceDao;
        this.featureTasksProvider = featureTasksProvider;
    }

    /**
     * Returns at once on an empty id collection, so no device query and no task is made; types not
     * listed in the switch fall through to default and create nothing.
     */
    @Override
    public void resolve(final Collection<ByteString> deviceIds, final ByteString companyId, final RiskCheckType type, final Map<String, String> metadata) {
        if (deviceIds.isEmpty()) {
            return;
        }

        switch (type) {
            case AV_CLIENT_OUTDATED:
                createUpdateClientTask(companyId, deviceIds, metadata);
                break;
            case AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY:
            case AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY:
                createUpdateVpsTask(companyId, deviceIds, metadata);
                break;
            case AV_ANY_SHIELD_DISABLED:
                createRestartTask(companyId, deviceIds, metadata);
                break;
            // For an unresolved threat a restart task is submitted first and then a boot-time scan
            // task, each as its own task run over the same device ids.
            case AV_THREAT_NOT_RESOLVED:
                createRestartTask(companyId, deviceIds, metadata);
                createBootTimeScanTask(companyId, deviceIds, metadata);
                break;

            default:
                // no task creation for other types
        }
    }

    /**
     * Must list exactly the types handled in resolve's switch; a type added to only one of them is
     * either claimed here without any action, or handled there but never reported as resolvable.
     */
    @Override
    public boolean resolves(final RiskCheckType type) {
        return type.equals(RiskCheckType.AV_CLIENT_OUTDATED)
                || type.equals(RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY)
                || type.equals(RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY)
                || type.equals(RiskCheckType.AV_ANY_SHIELD_DISABLED)
                || type.equals(RiskCheckType.AV_THREAT_NOT_RESOLVED)
                ;
    }


    /**
     * Only the restart task carries a TaskDraft, which holds the reboot parameters and the message
     * shown to users; the other builders pass a null draft.
     */
    private void createRestartTask(final ByteString companyId, final Collection<ByteString> deviceIds, final Map<String, String> metadata) {
        final String name = metadata.getOrDefault(KEY_RESTART_TASK_NAME, DEFAULT_RESTART_TASK_NAME);
        final TaskInstance taskInstance = createTaskInstance(companyId, name, TaskCommand.operating_system_reboot, BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
        final TaskDraft taskDraft = createTaskDraftForRestartTask("Restart has been initiated by your admin. Please save your work now.");

        executeTask(deviceIds, taskInstance, taskDraft);
    }

    private void createUpdateVpsTask(final ByteString companyId, final Collection<ByteString> deviceIds, final Map<String, String> metadata) {
        final String name = metadata.getOrDefault(KEY_UPDATE_VPS_TASK_NAME, DEFAULT_UPDATE_VPS_TASK_NAME);
        final TaskInstance taskInstance = createTaskInstance(companyId, name, TaskCommand.avast_business_update_vps, BCLicenseFeature.ALC_CMP_CORE);

        executeTask(deviceIds, taskInstance, null);
    }

    private void createUpdateClientTask(final ByteString companyId, final Collection<ByteString> deviceIds, final Map<String, String> metadata) {
        final String name = metadata.getOrDefault(KEY_UPDATE_CLIENT_TASK_NAME, DEFAULT_UPDATE_CLIENT_NAME);
        final TaskInstance taskInstance = createTaskInstance(companyId, name, TaskCommand.avast_business_update_prg, BCLicenseFeature.ALC_CMP_CORE);

        executeTask(deviceIds, taskInstance, null);
    }

    private void createBootTimeScanTask(final ByteString companyId, final Collection<ByteString> deviceIds, final Map<String, String> metadata) {
        final String name = metadata.getOrDefault(KEY_BOOT_TIME_SCAN_TASK_NAME, DEFAULT_BOOT_TIME_SCAN_TASK_NAME);
        final TaskInstance taskInstance = createTaskInstance(companyId, name, TaskCommand.avast_business_scan_boot, BCLicenseFeature.ALC_CMP_CORE);

        executeTask(deviceIds, taskInstance, null);
    }

    /**
     * Filters devices twice: the DAO query returns devices of the task's company whose platform is
     * in the compatible list, and afterwards devices with no station id are dropped without a log,
     * so the station list can be shorter than supportedDevices.
     */
    void executeTask(final Collection<ByteString> deviceIds, final TaskInstance taskInstance, @Nullable TaskDraft taskDraft) {
        List<DevicePlatform> compatiblePlatforms = getListOfCompatiblePlatforms(taskInstance.getFeature(), taskInstance.getCommand());
        List<Device> supportedDevices = deviceDao.findByCompanyIdAndDeviceIdInAndPlatformIn(taskInstance.getCompanyId(), deviceIds, compatiblePlatforms);

        // Any requested id the query does not return is counted here, whatever the reason; for
        // example 5 ids requested and 3 devices returned logs that 2 out of 5 were skipped.
        if (supportedDevices.size() != deviceIds.size()) {
            LOGGER.info("{} out of {} devices were skipped from executing the task {} because the platform doesn't support it.",
                    deviceIds.size() - supportedDevices.size(), deviceIds.size(), taskInstance);
        }

        // Stops before the station lookup and task submission when no requested device has a
        // compatible platform.
        if (supportedDevices.isEmpty()) {
            return;
        }

        // Each device is looked up on its own; null station ids are filtered out rather than
        // failing the whole run.
        final List<ByteString> stationIds = supportedDevices.stream().map(it -> temporaryStationProvider
                .getStationIdByDeviceId(it.getId()))
                .filter(Objects::nonNull).collect(Collectors.toList());
        // All stations go into a single call, passed as a new ArrayList; the draft is null for
        // every task except restart.
        taskExecute.executeTaskCustom(taskInstance, taskDraft, null, new ArrayList<>(stationIds), null, false);
    }

    /**
     * Sets only company, name, license feature and command; executeTask reads the feature and
     * command to choose platforms and the company id for the device query.
     */
    private TaskInstance createTaskInstance(final ByteString companyId, final String name, final TaskCommand command, final BCLicenseFeature feature) {
        final TaskInstance taskInstance = new TaskInstance();

        taskInstance.setCompanyId(companyId);
        taskInstance.setName(name);
        taskInstance.setFeature(feature);
        taskInstance.setCommand(command);

        return taskInstance;
    }

    /**
     * Adds one reboot parameter per StationPlatform whose isValid is true, all with the same
     * shutdown type, message and numeric arguments, so the draft covers every valid platform
     * regardless of which devices are targeted.
     */
    private TaskDraft createTaskDraftForRestartTask(final String message) {
        final TaskDraft taskDraft = new TaskDraft();

        taskDraft.setParameters(new ArrayList<>());
        for (StationPlatform platform : StationPlatform.values()) {
            if (platform.isValid()) {
                TaskParameterOperatingSystemReboot param = new TaskParameterOperatingSystemReboot(platform, OperatingSystemShutdownType.reboot, false, message, 600);
                taskDraft.getParameters().add(param);
            }
        }

        return taskDraft;
    }

    /**
     * A platform counts as compatible when the feature tasks provider reports the command
     * available for that feature on it; if none qualifies, the list is empty and the device query
     * receives an empty platform list.
     */
    private List<DevicePlatform> getListOfCompatiblePlatforms(BCLicenseFeature feature, TaskCommand command) {
        return Arrays.stream(DevicePlatform.values())
                .filter(it -> featureTasksProvider.isCommandAvailableForFeatureAndPlatform(feature, it, command))
                .collect(Collectors.toList());
    }
}
