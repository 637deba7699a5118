/*
 * Maintains risk checks per device and keeps device health and per-service health in step with
 * them. Bus events (devices removed, company closed, device-service lifecycle changes) either
 * delete checks or trigger a recalculation. The RiskCheckService operations (add, delete, mute,
 * unmute, dismiss, resolve) change rows through RiskCheckDao and then call recalculateHealth for
 * each touched device. Health is the worst severity among checks that are neither pending nor
 * currently muted, computed once for the device and once for each EndpointService value. A
 * per-company housekeeping pass publishes a health report, purges long-pending checks and lifts
 * expired mutes, recalculating those devices afterwards.
 */
package com.avast.bc.riskcheck.impl;

import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.device.event.DeviceServiceSuspendedEvent;
import com.avast.bc.device.event.DeviceServiceUninstalledEvent;
import com.avast.bc.device.event.DeviceServiceUninstallingEvent;
import com.avast.bc.device.event.DevicesRemovedEvent;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceHealthReport;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.riskcheck.RiskCheckMutePeriod;
import com.avast.bc.riskcheck.RiskCheckResolver;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.impl.dao.RiskCheckDao;
import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckActionResult;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.avast.bc.riskcheck.model.RiskCheckSeverity;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.InternalErrorCode;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class RiskCheckServiceImpl implements RiskCheckService, HouseKeepTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskCheckServiceImpl.class);
    /**
     * Limit handed to riskCheckDao.deletePendingForTooLong during housekeeping; how the DAO
     * measures it is up to its query.
     */
    private static final int PENDING_DAYS_LIMIT = 10;

    private final RiskCheckDao riskCheckDao;
    /**
     * getRiskCheckResolver scans this injected list in order, and the first resolver whose
     * resolves() accepts a type handles that type.
     */
    private final List<RiskCheckResolver> riskCheckResolvers;
    private final DeviceDao deviceDao;
    private final DeviceService deviceService;
    private final Clock clock;
    private final RiskCheckEventProducer riskCheckEventProducer;
    private final EventBus eventBus;
    private final DeviceServicesService deviceServicesService;

    /**
     * Returned by every action method when the DAO reports zero affected rows or there is nothing
     * to act on, so callers see zero devices and zero rows.
     */
    private static final RiskCheckActionResult EMPTY_RESULT = new RiskCheckActionResult(0, 0);

    @Inject
    public RiskCheckServiceImpl(RiskCheckDao riskCheckDao,
                                List<RiskCheckResolver> riskCheckResolvers,
                                DeviceDao deviceDao,
                                DeviceService deviceService, EventBus eventBus, Clock clock,
                                RiskCheckEventProducer riskCheckEventProducer, DeviceServicesService deviceServicesService) {
        this.riskCheckDao = riskCheckDao;
        this.riskCheckResolvers = riskCheckResolvers;
        this.deviceDao = deviceDao;
        this.deviceService = deviceService;
        this.clock = clock;
        this.riskCheckEventProducer = riskCheckEventProducer;
        this.eventBus = eventBus;
        this.deviceServicesService = deviceServicesService;

        // Without this registration none of the @Subscribe handlers below would be invoked.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void devicesWasRemoved(DevicesRemovedEvent event) {
        LOGGER.info("Devices are removed. Removing all risk checks from device [{}]", event.getDeviceIdsAsString());
        // Ids are gathered into a set so a device listed twice in the event is sent to the DAO
        // once; no health recalculation follows because the devices themselves are gone.
        Collection<ByteString> collection = event.getDevices().stream()
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toSet());
        riskCheckDao.deleteByDeviceIds(collection);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(CompanyClosedEvent event) {
        LOGGER.info("Company is closed. Removing all risk checks from all devices in the company [{}]", IdUtil.idAsString(event.companyId()));
        // Unlike the per-device deletes, this company-wide delete is not followed by any health
        // recalculation.
        riskCheckDao.deleteByCompanyId(event.getCompanyId());
    }

    /**
     * Each of the four device-service lifecycle handlers leaves risk check rows untouched and only
     * recalculates device and service health for the event's device.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceUninstalling(DeviceServiceUninstallingEvent event) {
        recalculateHealth(event.getDeviceId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceWasUninstalled(DeviceServiceUninstalledEvent event) {
        recalculateHealth(event.getDeviceId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceWasActivated(DeviceServiceActivatedEvent event) {
        recalculateHealth(event.getDeviceId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceWasSuspended(DeviceServiceSuspendedEvent event) {
        recalculateHealth(event.getDeviceId());
    }

    /**
     * The health report is published first, so it reflects the state before long-pending checks
     * are purged and expired mutes are lifted in this same pass.
     */
    public void performHouseKeepTask(ByteString companyId) {
        LOGGER.info("House keeping job. Publishing device health report in the company [{}]", IdUtil.idAsString(companyId));
        reportDeviceHealthToBI(companyId);
        deletePendingRiskChecksForTooLong(companyId);
        unmuteExpired(companyId);
    }

    @NotTransactional
    public int getOrder() {
        return Integer.MAX_VALUE;
    }

    private void reportDeviceHealthToBI(ByteString companyId) {
        final DeviceHealthReport healthReport = deviceService.getDeviceHealthReportByCompanyId(companyId);
        eventBus.publish(healthReport);
    }

    private void deletePendingRiskChecksForTooLong(ByteString companyId) {
        riskCheckDao.deletePendingForTooLong(companyId, PENDING_DAYS_LIMIT);
    }

    private void unmuteExpired(ByteString companyId) {
        // Device ids are read before the mutes are cleared so the list matches the rows about to
        // change; each of those devices is then recalculated, since its unmuted checks count
        // toward health again.
        Collection<ByteString> deviceIds = riskCheckDao.getDeviceIdsWithExpiredRiskCheckMute(companyId);
        riskCheckDao.unmuteRiskChecksWithExpiredMute(companyId);
        deviceIds.forEach(this::recalculateHealth);
    }

    @Override
    public RiskCheck add(ByteString deviceId, RiskCheckType type) {
        // Devices flagged with an unsupported OS get no risk check and the caller receives null;
        // an unknown device id maps to false and falls through to the lookup.
        if (isDeviceDeprecatedOs(deviceId)) {
            return null;
        }

        Optional<RiskCheck> maybeRiskCheck = riskCheckDao.getByDeviceIdAndType(deviceId, type);

        // A repeat report of an existing type only bumps eventCount (n becomes n+1); no
        // recalculation or created event is needed because the set of checks is unchanged, whereas
        // a new check changes health and is announced.
        if (maybeRiskCheck.isPresent()) {
            return increaseEventCountAndSave(maybeRiskCheck.get());
        } else {
            RiskCheck riskCheck = createRiskCheck(deviceId, type);
            recalculateHealth(deviceId);
            riskCheckEventProducer.created(riskCheck.getCompanyId(), riskCheck.getType());
            return riskCheck;
        }
    }

    private boolean isDeviceDeprecatedOs(ByteString deviceId) {
        return deviceService.getById(deviceId)
                .map(Device::isOsUnsupported)
                .orElse(false);
    }

    @Override
    public void delete(ByteString deviceId, RiskCheckType type) {
        LOGGER.info("Removing risk check {} from device [{}]", type, IdUtil.idAsString(deviceId));
        // When no row matched, health cannot have changed, so recalculation is skipped.
        if (riskCheckDao.deleteByDeviceIdsAndType(Collections.singletonList(deviceId), type) == 0) {
            return;
        }

        recalculateHealth(deviceId);
    }

    @Override
    public void delete(ByteString deviceId) {
        // Null ids are ignored here and in recalculateHealth alike, so callers may pass an id that
        // was never set.
        if (deviceId == null) {
            return;
        }

        riskCheckDao.deleteByDeviceIds(Collections.singletonList(deviceId));
        recalculateHealth(deviceId);
    }

    @Override
    public Optional<RiskCheck> getRiskCheckByDeviceIdAndType(ByteString deviceId, RiskCheckType type) {
        return riskCheckDao.getByDeviceIdAndType(deviceId, type);
    }

    @Override
    public RiskCheckActionResult mute(Collection<ByteString> deviceIds, RiskCheckType type, RiskCheckMutePeriod mutePeriod) {
        // The mute end is a fixed instant computed once, so every row in the batch gets the same
        // expiry.
        Instant mutedUntil = getMutedUntilFromMutePeriod(mutePeriod);

        int affectedRows = riskCheckDao.batchUpdateMuted(type, deviceIds, mutedUntil);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        // The device count is the size of the input, not of the rows changed: for 3 ids where only
        // 2 had a check of this type, the result is (3, 2).
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    @Override
    public RiskCheckActionResult mute(ByteString companyId, RiskCheckType type, RiskCheckMutePeriod mutePeriod) {
        // Device ids are read before the update, restricted to unmuted and non-pending checks of
        // this type, so only devices whose state the update will change are recalculated
        // afterwards.
        Collection<ByteString> deviceIds = riskCheckDao.getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending(companyId, type, false);
        Instant mutedUntil = getMutedUntilFromMutePeriod(mutePeriod);

        int affectedRows = riskCheckDao.batchUpdateMuted(type, companyId, mutedUntil);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        // For the company variant both counts equal the affected row count, because at most one
        // check per device and type is assumed by the per-device lookup.
        return new RiskCheckActionResult(affectedRows, affectedRows);
    }

    @Override
    public RiskCheckActionResult mute(Collection<ByteString> deviceIds, RiskCheckMutePeriod mutePeriod) {
        Instant mutedUntil = getMutedUntilFromMutePeriod(mutePeriod);

        int affectedRows = riskCheckDao.batchUpdateMuted(deviceIds, mutedUntil);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    private Instant getMutedUntilFromMutePeriod(RiskCheckMutePeriod mutePeriod) {
        // The current UTC date-time plus the period's TemporalAmount, converted back to an instant
        // at UTC; for example 10:00 UTC plus a one-day amount gives 10:00 UTC the next day.
        LocalDateTime mutedUntil = LocalDateTime.now(ZoneId.of("UTC"))
                .plus(mutePeriod.getTemporalAmount());

        return mutedUntil.toInstant(ZoneOffset.UTC);
    }

    @Override
    public RiskCheckActionResult unmute(Collection<ByteString> deviceIds, RiskCheckType type) {
        // Passing null as mutedUntil clears the mute, which isRiskCheckNotMuted treats as not
        // muted.
        int affectedRows = riskCheckDao.batchUpdateMuted(type, deviceIds, null);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    @Override
    public RiskCheckActionResult unmute(ByteString companyId, RiskCheckType type) {
        // The candidate list is the muted checks, the mirror of the mute variant, read before the
        // update so those devices are the ones recalculated.
        Collection<ByteString> deviceIds = riskCheckDao.getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending(companyId, type, true);

        int affectedRows = riskCheckDao.batchUpdateMuted(type, companyId, null);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(affectedRows, affectedRows);
    }

    @Override
    public RiskCheckActionResult unmute(Collection<ByteString> deviceIds) {
        int affectedRows = riskCheckDao.batchUpdateMuted(deviceIds, null);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    @Override
    public RiskCheckActionResult dismiss(Collection<ByteString> deviceIds, RiskCheckType type) {
        // Only checks that are neither muted nor pending are deleted; muted or pending checks on
        // the same devices stay and keep their effect on health.
        int affectedRows = riskCheckDao.deleteNotMutedAndNotPending(deviceIds, type);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    @Override
    public RiskCheckActionResult dismiss(ByteString companyId, RiskCheckType type) {
        // Devices are read before the delete, because afterwards their rows no longer exist to be
        // found.
        Collection<ByteString> deviceIds = riskCheckDao.getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending(companyId, type, false);

        int affectedRows = riskCheckDao.deleteNotMutedAndNotPending(companyId, type);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    @Override
    public RiskCheckActionResult dismiss(Collection<ByteString> deviceIds) {
        int affectedRows = riskCheckDao.deleteNotMutedAndNotPending(deviceIds);

        if (affectedRows == 0) {
            return EMPTY_RESULT;
        }

        deviceIds.forEach(this::recalculateHealth);
        return new RiskCheckActionResult(deviceIds.size(), affectedRows);
    }

    @Override
    public RiskCheckActionResult resolve(Collection<ByteString> deviceIds, ByteString companyId, RiskCheckType type, Map<String, String> metadata) {
        // Null checks run before the empty test, so a null metadata or company id fails even when
        // there are no devices.
        ArgumentAssertion.mustNotBeNull(metadata, "metadata");
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        if (deviceIds.isEmpty()) {
            return EMPTY_RESULT;
        }

        // Pending checks are already being resolved and muted checks are hidden, so both are
        // dropped; mute expiry is judged against the injected clock, so a lapsed mute counts as
        // active here.
        Set<ByteString> deviceIdsFiltered = riskCheckDao.getByDeviceIdsAndType(deviceIds, type).stream()
                .filter(riskCheck -> !riskCheck.isPending())
                .filter(this::isRiskCheckNotMuted)
                .map(RiskCheck::getDeviceId)
                .collect(Collectors.toSet());

        if (deviceIdsFiltered.isEmpty()) {
            return EMPTY_RESULT;
        }

        // Throws BusinessConsoleException when no resolver handles the type; this happens before
        // any row is marked pending.
        RiskCheckResolver resolver = getRiskCheckResolver(type);

        resolver.resolve(deviceIdsFiltered, companyId, type, metadata);

        // Marking the checks pending after the resolver call removes them from health calculations
        // and keeps them out of repeat resolve, mute and dismiss calls.
        riskCheckDao.batchUpdatePending(type, deviceIdsFiltered, true);

        for (ByteString deviceId : deviceIdsFiltered) {
            recalculateHealth(deviceId);
        }

        // Both counts are the filtered device count: 5 requested ids of which 3 have an active
        // check give (3, 3).
        return new RiskCheckActionResult(deviceIdsFiltered.size(), deviceIdsFiltered.size());

    }

    @Override
    public RiskCheckActionResult resolve(ByteString companyId, RiskCheckType type, Map<String, String> metadata) {
        ArgumentAssertion.mustNotBeNull(metadata, "metadata");
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        // The company variant only collects candidates; filtering against the clock, resolving and
        // marking pending all happen in the device-list overload.
        Collection<ByteString> deviceIds = riskCheckDao.getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending(companyId, type, false);

        return resolve(deviceIds, companyId, type, metadata);
    }

    @Override
    public Collection<RiskCheckOverview> getOverviewForCompany(ByteString companyId) {
        return riskCheckDao.getRiskCheckOverviewsByCompany(companyId);
    }

    @Override
    public Collection<ByteString> getDeviceIdsByCompanyIdAndType(ByteString companyId, RiskCheckType riskCheckType) {
        return riskCheckDao.getDeviceIdsByCompanyIdAndType(companyId, riskCheckType);
    }

    @Override
    public void recalculateHealth(ByteString deviceId) {
        if (deviceId == null) {
            return;
        }

        // One read feeds both the device-level and the service-level calculation, so they agree on
        // the same set of checks.
        Collection<RiskCheck> riskChecksOnDevice = riskCheckDao.getByDeviceId(deviceId);
        recalculateDeviceHealth(deviceId, riskChecksOnDevice);
        recalculateDeviceServiceHealth(deviceId, riskChecksOnDevice);
    }

    @Override
    public void recalculateHealthForCompany(ByteString companyId) {
        if (companyId == null) {
            return;
        }

        // Recalculates every device of the company one by one, each with its own DAO read.
        deviceService.getByCompanyId(companyId).stream()
                .map(ByteStringPersistable::getId)
                .forEach(this::recalculateHealth);
    }

    private RiskCheckResolver getRiskCheckResolver(RiskCheckType riskCheckType) {
        // findFirst makes the list order decide which resolver wins when several accept the same
        // type.
        return riskCheckResolvers.stream()
                .filter(riskCheckResolver -> riskCheckResolver.resolves(riskCheckType))
                .findFirst()
                .orElseThrow(() -> new BusinessConsoleException(
                        InternalErrorCode.INTERNAL_SERVER_ERROR,
                        String.format("Risk check [%s] cannot be resolved. Resolver implementation is missing.", riskCheckType)
                ));
    }

    private RiskCheck increaseEventCountAndSave(RiskCheck riskCheck) {
        // The count is incremented on the loaded object and the whole row is written back through
        // update.
        riskCheck.setEventCount(riskCheck.getEventCount() + 1);

        return riskCheckDao.update(riskCheck);
    }

    private RiskCheck createRiskCheck(ByteString deviceId, RiskCheckType riskCheckType) {
        RiskCheck rc = new RiskCheck();
        // The company id is copied from the device record, so the check is stored under the
        // device's company.
        Device device = deviceDao.getCheckExists(deviceId);
        rc.setDeviceId(deviceId);
        rc.setCompanyId(device.getCompanyId());
        rc.setType(riskCheckType);
        // The service comes from the type and is what getWorstSeverityByService groups on.
        rc.setService(riskCheckType.getService());

        LOGGER.info("Adding new risk check {} to device [{}]", riskCheckType, IdUtil.idAsString(deviceId));
        return riskCheckDao.create(rc);
    }

    private void recalculateDeviceHealth(ByteString deviceId, Collection<RiskCheck> riskChecksOnDevice) {
        // Pending and currently muted checks are excluded; the remaining severities go to
        // RiskCheckSeverity.getWorst, whose result is stored as the device health.
        List<RiskCheckSeverity> severities = riskChecksOnDevice.stream()
                .filter(riskCheck -> !riskCheck.isPending())
                .filter(this::isRiskCheckNotMuted)
                .map(riskCheck -> riskCheck.getType().getSeverity())
                .collect(Collectors.toList());

        RiskCheckSeverity worstSeverity = RiskCheckSeverity.getWorst(severities);
        deviceService.updateDeviceHealth(deviceId, worstSeverity);
    }

    private void recalculateDeviceServiceHealth(ByteString deviceId, Collection<RiskCheck> riskChecksOnDevice) {
        // Every EndpointService value is updated, including services with no checks, so a service
        // whose last active check was removed or muted gets its health recomputed from an empty
        // list.
        for (EndpointService service : EndpointService.values()) {
            RiskCheckSeverity worstSeverityByService = getWorstSeverityByService(riskChecksOnDevice, service);
            deviceServicesService.updatedDeviceServiceHealth(deviceId, service, worstSeverityByService);
        }
    }

    private RiskCheckSeverity getWorstSeverityByService(Collection<RiskCheck> riskChecksOnDevice, EndpointService service) {
        // Same filters as the device-level calculation, narrowed to checks whose service equals
        // the given one.
        List<RiskCheckSeverity> severities = riskChecksOnDevice.stream()
                .filter(riskCheck -> !riskCheck.isPending())
                .filter(this::isRiskCheckNotMuted)
                .filter(riskCheck -> riskCheck.getService().equals(service))
                .map(riskCheck -> riskCheck.getType().getSeverity())
                .collect(Collectors.toList());

        return RiskCheckSeverity.getWorst(severities);
    }

    private boolean isRiskCheckNotMuted(RiskCheck riskCheck) {
        // Muted only while mutedUntil is at or after the current clock time: with mutedUntil at
        // 12:00:00.000, a clock at exactly 12:00:00.000 still counts as muted and one millisecond
        // later does not.
        return riskCheck.getMutedUntil() == null || riskCheck.getMutedUntil().isBefore(Instant.ofEpochMilli(clock.millis()));
    }
}
