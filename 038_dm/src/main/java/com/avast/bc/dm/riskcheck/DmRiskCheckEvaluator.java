/*
 * Keeps device risk checks current as events arrive: each subscribed handler adds or deletes risk
 * check types in RiskCheckService, keyed by the device id the event carries. The bean registers
 * itself on the event bus in its constructor. The handlers share no mutable state, and the only
 * stored values are the injected services, settings and clock. Offline and outdated conditions
 * that arise as time passes are raised by DmRiskCheckHouseKeepEvaluator; here they are only
 * cleared when an event shows they are over.
 */
package com.avast.bc.dm.riskcheck;

import com.avast.avm.event.AvMigratedDeviceIsPairedEvent;
import com.avast.bc.device.event.DeviceCreatedEvent;
import com.avast.bc.device.event.DeviceLastSeenUpdatedEvent;
import com.avast.bc.device.event.DeviceReinstalledEvent;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.dm.event.AgentUpgradedToLatestVersionEvent;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.config.settings.RiskCheckSettings;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.station.event.AvRestartRequiredEvent;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.patch.api.DeployCompleted;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.Period;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DmRiskCheckEvaluator
{
	private final RiskCheckService riskCheckService;
	private final DeviceDao deviceDao;
	private final RiskCheckSettings settings;
	private final Clock clock;

	@Inject
	public DmRiskCheckEvaluator(
			RiskCheckService riskCheckService,
			DeviceDao deviceDao,
			EventBus eventBus,
			RiskCheckSettings settings,
			Clock clock)
	{
		this.riskCheckService = riskCheckService;
		this.deviceDao = deviceDao;
		this.settings = settings;
		this.clock = clock;
		eventBus.subscribe(this);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void restartRequired(AvRestartRequiredEvent event)
	{
		// An active event raises the restart check and an inactive one clears it, so the latest
		// event decides.
		if (event.getActive()) {
			riskCheckService.add(event.getDeviceId(), RiskCheckType.DM_RESTART_REQUIRED);
		} else {
			riskCheckService.delete(event.getDeviceId(), RiskCheckType.DM_RESTART_REQUIRED);
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void addMigratedFlag(AvMigratedDeviceIsPairedEvent event)
	{
		Device device = deviceDao.get(event.getDeviceId(), true);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void restartRequired(DeployCompleted event)
	{
		ByteString deviceId = IdUtil.idAsByteString(event.getDeviceId());

		// A required reboot raises the check, and a completed reboot with none required clears it.
		// When neither flag is set, the current state is left as it is.
		if (event.getRebootRequired()) {
			riskCheckService.add(deviceId, RiskCheckType.DM_RESTART_REQUIRED);
		} else if (!event.getRebootRequired() && event.getRebooted()) {
			riskCheckService.delete(deviceId, RiskCheckType.DM_RESTART_REQUIRED);
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void agentUpgradedToLatestVersion(AgentUpgradedToLatestVersionEvent event)
	{
		// The agent id is used directly as the device id of the risk check.
		riskCheckService.delete(event.getAgentId(), RiskCheckType.DM_AGENT_OUTDATED);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void agentIsSynchronized(DeviceLastSeenUpdatedEvent event)
	{
		// Only the primary threshold decides here. A device seen within it loses both offline
		// checks, the secondary one included. lastSeen must not be null.
		if (isActive(event.getLastSeen(), settings.getDeviceOfflineInDaysPrimary())) {
			riskCheckService.delete(event.getDeviceId(), RiskCheckType.DM_DEVICE_NOT_SYNC_PRIMARY);
			riskCheckService.delete(event.getDeviceId(), RiskCheckType.DM_DEVICE_NOT_SYNC_SECONDARY);
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void osVersionObsolete(DeviceCreatedEvent event)
	{
		Device device = deviceDao.getCheckExists(event.getDeviceId());
		// A device without a known OS gets no check.
		if (device.getOs() != null && device.getOs().isObsolete()) {
			riskCheckService.add(device.getId(), RiskCheckType.DM_OS_VERSION_OBSOLETE);
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void deviceReinstalled(DeviceReinstalledEvent event)
	{
		riskCheckService.add(event.getDeviceId(), RiskCheckType.DM_DEVICE_REINSTALLED);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void deviceMigrated(AvMigratedDeviceIsPairedEvent event)
	{
		riskCheckService.add(event.getDeviceId(), RiskCheckType.DM_DEVICE_MIGRATED);
	}

	private boolean isActive(Instant lastSeen, int daysThreshold)
	{
		// True while lastSeen plus the threshold is still in the future. For example, a device
		// seen on day 10 at 00:00 with 7 days stays active until day 17 at 00:00, and at that
		// exact instant it is not active.
		return lastSeen.plus(Period.ofDays(daysThreshold)).isAfter(clock.instant());
	}
}
