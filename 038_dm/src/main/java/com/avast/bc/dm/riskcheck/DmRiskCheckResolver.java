/*
 * Resolves the restart-required risk check by sending an operating-system reboot task to the
 * affected devices, and ignores every other type. resolve maps each device id to its station
 * through TemporaryStationProvider and drops devices that have none. When any station is left, it
 * builds a task instance and a draft holding one reboot parameter per valid platform. It then
 * passes both to TaskExecute in a single call for all stations.
 */
package com.avast.bc.dm.riskcheck;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.riskcheck.RiskCheckResolver;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DmRiskCheckResolver implements RiskCheckResolver
{
	/**
	 * Metadata key whose value, when present, names the created task; otherwise the default name
	 * below is used.
	 */
	private static final String KEY_RESTART_TASK_NAME = "restartTaskName";
	private static final String DEFAULT_RESTART_TASK_NAME = "Restart task";

	private final TaskExecute taskExecute;
	private final TemporaryStationProvider temporaryStationProvider;

	@Inject
	public DmRiskCheckResolver(TaskExecute taskExecute, TemporaryStationProvider temporaryStationProvider)
	{
		this.taskExecute = taskExecute;
		this.temporaryStationProvider = temporaryStationProvider;
	}

	@Override
	public void resolve(
			Collection<ByteString> deviceIds,
			ByteString companyId,
			RiskCheckType type,
			Map<String, String> metadata)
	{
		// This check must match resolves(), which accepts the same single type.
		if (!RiskCheckType.DM_RESTART_REQUIRED.equals(type)) {
			return;
		}
		List<ByteString> stationIds = deviceIds.stream()
				.map(temporaryStationProvider::getByDeviceId)
				.filter(Objects::nonNull)
				.map(ByteStringPersistable::getId)
				.collect(Collectors.toList());
		// No task is created when none of the devices maps to a station.
		if (!stationIds.isEmpty()) {
			createRestartTask(companyId, stationIds, metadata);
		}
	}

	private void createRestartTask(ByteString companyId, Collection<ByteString> stationIds, Map<String, String> metadata)
	{
		// metadata must not be null here. A missing key falls back to the default name.
		String name = metadata.getOrDefault(KEY_RESTART_TASK_NAME, DEFAULT_RESTART_TASK_NAME);
		TaskInstance taskInstance = createTaskInstance(companyId, name, TaskCommand.operating_system_reboot,
				BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
		TaskDraft taskDraft = createTaskDraftForRestartTask("Restart has been initiated by your admin. Please save your work now.");
		executeTask(stationIds, taskInstance, taskDraft);
	}

	private TaskInstance createTaskInstance(ByteString companyId, String name, TaskCommand command, BCLicenseFeature feature)
	{
		TaskInstance taskInstance = new TaskInstance();
		taskInstance.setCompanyId(companyId);
		taskInstance.setName(name);
		taskInstance.setFeature(feature);
		taskInstance.setCommand(command);
		return taskInstance;
	}

	private TaskDraft createTaskDraftForRestartTask(String message)
	{
		TaskDraft taskDraft = new TaskDraft();
		taskDraft.setParameters(new ArrayList<>());
		// Each valid platform gets its own reboot parameter with the same message, so one draft
		// serves stations of every valid platform.
		for (StationPlatform platform : StationPlatform.values()) {
			if (platform.isValid()) {
				TaskParameterOperatingSystemReboot param = new TaskParameterOperatingSystemReboot(
						platform,
						OperatingSystemShutdownType.reboot,
						false,
						message,
						600);
				taskDraft.getParameters().add(param);
			}
		}
		return taskDraft;
	}

	private void executeTask(Collection<ByteString> stationIds, TaskInstance taskInstance, TaskDraft taskDraft)
	{
		// The station ids are copied into a new list before being passed on.
		taskExecute.executeTaskCustom(taskInstance, taskDraft, null, new ArrayList<>(stationIds), null, false);
	}

	@Override
	public boolean resolves(RiskCheckType type)
	{
		return type.equals(RiskCheckType.DM_RESTART_REQUIRED);
	}
}
