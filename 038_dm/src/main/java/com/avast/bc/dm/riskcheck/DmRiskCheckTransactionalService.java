/*
 * Puts the device DAO, the risk check service and device management behind one Spring
 * @Transactional bean, so each public call from DmRiskCheckHouseKeepEvaluator runs in a
 * transaction. Most methods only delegate. The two offline handlers also move a device between the
 * primary and secondary offline checks. They publish offline events, on the event bus and per
 * station, only when the check is a new occurrence, so repeated house-keep runs do not announce
 * the same outage again.
 */
package com.avast.bc.dm.riskcheck;

import com.avast.bc.common.event.StationOfflineEvent;
import com.avast.bc.device.connector.DeviceStationEvents;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.dm.DeviceManagement;
import com.avast.bc.dm.event.DeviceOfflineEvent;
import com.avast.bc.dm.model.OutdatedAgent;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.config.settings.RiskCheckSettings;
import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Named
@Transactional
public class DmRiskCheckTransactionalService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DmRiskCheckTransactionalService.class);
	private final DeviceDao deviceDao;
	private final RiskCheckService riskCheckService;
	private final EventBus eventBus;
	private final RiskCheckSettings settings;
	private final DeviceManagement deviceManagement;
	private final DeviceStationEvents deviceStationEvents;

	public DmRiskCheckTransactionalService(
			DeviceDao deviceDao,
			RiskCheckService riskCheckService,
			EventBus eventBus,
			RiskCheckSettings settings,
			DeviceManagement deviceManagement,
			DeviceStationEvents deviceStationEvents)
	{
		this.deviceDao = deviceDao;
		this.riskCheckService = riskCheckService;
		this.eventBus = eventBus;
		this.settings = settings;
		this.deviceManagement = deviceManagement;
		this.deviceStationEvents = deviceStationEvents;
	}

	public void deleteRiskCheck(ByteString deviceId, RiskCheckType type)
	{
		riskCheckService.delete(deviceId, type);
	}

	public void addRiskCheck(ByteString deviceId, RiskCheckType type)
	{
		// A missing device is logged as a warning rather than thrown, so one vanished device does
		// not stop the caller's loop over the rest.
		try {
			riskCheckService.add(deviceId, type);
		} catch (EntityNotFoundException ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}

	public void handleDeviceNotSyncPrimary(ByteString companyId, ByteString deviceId)
	{
		// add returns the stored check, and its new-occurrence flag gates the events below.
		RiskCheck riskCheck = riskCheckService.add(deviceId, RiskCheckType.DM_DEVICE_NOT_SYNC_PRIMARY);

		if (riskCheck.isNewRiskCheckOccurrence()) {
			eventBus.publish(new DeviceOfflineEvent(companyId, deviceId, settings.getDeviceOfflineInDaysPrimary()));
			// deviceStationEvents builds the station event from the device's station through this
			// factory, using the same primary day count.
			deviceStationEvents.publish(deviceId, station -> new StationOfflineEvent(station, settings.getDeviceOfflineInDaysPrimary()));
		}
	}

	public void handleDeviceNotSyncSecondary(ByteString companyId, ByteString deviceId)
	{
		// Deleting the primary check before adding the secondary one keeps a device from holding
		// both offline checks through this path.
		riskCheckService.delete(deviceId, RiskCheckType.DM_DEVICE_NOT_SYNC_PRIMARY);
		RiskCheck riskCheck = riskCheckService.add(deviceId, RiskCheckType.DM_DEVICE_NOT_SYNC_SECONDARY);

		if (riskCheck.isNewRiskCheckOccurrence()) {
			// Both events carry the secondary threshold as their day count.
			eventBus.publish(new DeviceOfflineEvent(companyId, deviceId, settings.getDeviceOfflineInDaysSecondary()));
			deviceStationEvents.publish(deviceId, station -> new StationOfflineEvent(station, settings.getDeviceOfflineInDaysSecondary()));
		}
	}

	public Collection<ByteString> getDeviceIdsByCompanyIdAndType(ByteString companyId, RiskCheckType riskCheckType)
	{
		return riskCheckService.getDeviceIdsByCompanyIdAndType(
				companyId,
				riskCheckType);
	}

	public Collection<OutdatedAgent> getOutdatedAgents(ByteString companyId)
	{
		return deviceManagement.getOutdatedAgents(companyId);
	}

	public List<ByteString> getDeviceIdsOfInactiveDevicesWithoutRiskCheck(
			ByteString companyId, int daysNotSeen, Collection<RiskCheckType> riskCheckTypes)
	{
		return deviceDao.getDeviceIdsOfInactiveDevicesWithoutRiskCheck(companyId, daysNotSeen, riskCheckTypes);
	}

	public List<ByteString> getDeviceIdsByOsWithoutRiskCheck(
			ByteString companyId, Collection<DeviceOs> osList, RiskCheckType riskCheckType)
	{
		return deviceDao.getDeviceIdsByOsWithoutRiskCheck(companyId, osList, riskCheckType);
	}

	public List<ByteString> getDeviceIdsByRiskCheckWithoutOs(
			ByteString companyId, RiskCheckType riskCheckType, Collection<DeviceOs> osList)
	{
		return deviceDao.getDeviceIdsByRiskCheckWithoutOs(companyId, riskCheckType, osList);
	}
}
