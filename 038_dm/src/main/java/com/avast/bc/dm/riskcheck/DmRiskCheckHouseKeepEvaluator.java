/*
 * Reconciles a company's risk checks for conditions that change with time or with stored data:
 * devices offline too long, agents outdated too long and obsolete operating systems. Each step
 * first finds devices that should gain a check. For outdated agents and OS it then also finds
 * those that should lose one. All reads and writes go through DmRiskCheckTransactionalService,
 * with one call per lookup or per device.
 */
package com.avast.bc.dm.riskcheck;

import com.avast.bc.dm.model.OutdatedAgent;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.riskcheck.config.settings.RiskCheckSettings;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.api.device.DeviceOs;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.Period;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DmRiskCheckHouseKeepEvaluator implements HouseKeepTask
{
	private final RiskCheckSettings settings;
	private final Clock clock;
	private final DmRiskCheckTransactionalService transactionalService;

	@Inject
	public DmRiskCheckHouseKeepEvaluator(
			RiskCheckSettings settings,
			Clock clock,
			DmRiskCheckTransactionalService transactionalService)
	{
		this.settings = settings;
		this.clock = clock;
		this.transactionalService = transactionalService;
	}

	@Override
	public void performHouseKeepTask(ByteString companyId)
	{
		deviceOfflineTooLong(companyId);
		agentOutdated(companyId);
		osVersionIsObsolete(companyId);
	}

	@Override
	public boolean usesManualTransactionManagement()
	{
		return true;
	}

	private void deviceOfflineTooLong(ByteString companyId)
	{
		// The secondary pass must run first. With primary 7 and secondary 30 days, a device unseen
		// 40 days gets only the secondary check here, which replaces any primary one, and the next
		// pass then skips it.
		transactionalService.getDeviceIdsOfInactiveDevicesWithoutRiskCheck(
				companyId,
				settings.getDeviceOfflineInDaysSecondary(),
				Collections.singletonList(RiskCheckType.DM_DEVICE_NOT_SYNC_SECONDARY)
		).forEach(deviceId -> transactionalService.handleDeviceNotSyncSecondary(companyId, deviceId));

		transactionalService.getDeviceIdsOfInactiveDevicesWithoutRiskCheck(
				companyId,
				settings.getDeviceOfflineInDaysPrimary(),
				// Skip devices with either offline risk check, so a device with the secondary one does not get the primary one too.
				Arrays.asList(RiskCheckType.DM_DEVICE_NOT_SYNC_PRIMARY, RiskCheckType.DM_DEVICE_NOT_SYNC_SECONDARY)
		).forEach(deviceId -> transactionalService.handleDeviceNotSyncPrimary(companyId, deviceId));
	}

	private void agentOutdated(ByteString companyId)
	{
		Collection<ByteString> deviceIdsWithRiskCheck = transactionalService.getDeviceIdsByCompanyIdAndType(
				companyId, RiskCheckType.DM_AGENT_OUTDATED);

		Collection<OutdatedAgent> outdatedAgents = transactionalService.getOutdatedAgents(companyId);

		// Only agents without the check that are outdated past the threshold gain it. An agent
		// outdated too briefly waits for a later run.
		outdatedAgents.stream()
				.filter(outdatedAgent -> !deviceIdsWithRiskCheck.contains(outdatedAgent.getAgentId()))
				.filter(outdatedAgent -> isAgentOutdated(outdatedAgent.getOutdatedSince()))
				.map(OutdatedAgent::getAgentId)
				.forEach(agentId -> transactionalService.addRiskCheck(agentId, RiskCheckType.DM_AGENT_OUTDATED));

		List<ByteString> outdatedAgentIds = outdatedAgents.stream().map(OutdatedAgent::getAgentId).collect(Collectors.toList());

		// A check is removed once its id no longer appears among the outdated agents. An id still
		// listed keeps its check.
		deviceIdsWithRiskCheck.stream()
				.filter(deviceId -> !outdatedAgentIds.contains(deviceId))
				.forEach(deviceId -> transactionalService.deleteRiskCheck(deviceId, RiskCheckType.DM_AGENT_OUTDATED));
	}

	private void osVersionIsObsolete(ByteString companyId)
	{
		transactionalService
				.getDeviceIdsByOsWithoutRiskCheck(companyId, DeviceOs.obsoleteSet(), RiskCheckType.DM_OS_VERSION_OBSOLETE)
				.forEach(deviceId -> transactionalService.addRiskCheck(deviceId, RiskCheckType.DM_OS_VERSION_OBSOLETE));

		// Devices that hold the check but whose OS is no longer in the obsolete set lose it.
		transactionalService
				.getDeviceIdsByRiskCheckWithoutOs(companyId, RiskCheckType.DM_OS_VERSION_OBSOLETE, DeviceOs.obsoleteSet())
				.forEach(deviceId -> transactionalService.deleteRiskCheck(deviceId, RiskCheckType.DM_OS_VERSION_OBSOLETE));
	}

	private boolean isAgentOutdated(Instant outdatedSince)
	{
		int daysThreshold = settings.getAgentOutdatedInDays();
		// The comparison is strict. An agent outdated since day 1 at 00:00 with 14 days counts as
		// outdated only after day 15 at 00:00.
		return outdatedSince.plus(Period.ofDays(daysThreshold)).isBefore(clock.instant());
	}
}
