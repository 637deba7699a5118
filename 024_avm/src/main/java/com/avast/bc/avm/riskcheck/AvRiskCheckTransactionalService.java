/*
 * Decides which devices of a company should gain or lose antivirus risk checks and records them.
 * The license methods list devices that need the AV_LICENSE_EXPIRED check added or removed, keyed
 * by service status. The obsolescence methods fetch an AvObsoleteStatus from AvManagement by the
 * company's AV account key, and the VPS and product methods take AvObsoleteDevice collections and
 * return only devices past their age limit that lack the matching check. The add methods store a
 * check and publish events only on a new occurrence, and the class-level @Transactional runs each
 * public method in a Spring transaction.
 */
package com.avast.bc.avm.riskcheck;

import com.avast.bc.common.event.ClientSoftwareOutdatedEvent;
import com.avast.bc.common.event.StationVirusDbOutOfDateEvent;
import com.avast.bc.device.connector.DeviceStationEvents;
import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.event.AvProductOutOfDateEvent;
import com.avast.bc.avm.event.AvVpsOutOfDateEvent;
import com.avast.bc.avm.model.AvObsoleteDevice;
import com.avast.bc.avm.model.AvObsoleteStatus;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.config.settings.RiskCheckSettings;
import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Named
@Transactional
public class AvRiskCheckTransactionalService {
    private static final Logger LOGGER = LoggerFactory.getLogger(AvRiskCheckTransactionalService.class);

    private final DeviceService deviceService;
    private final RiskCheckService riskCheckService;
    private final RiskCheckSettings settings;
    private final AvManagement avManagement;
    private final CompanyServicesService companyServicesService;
    private final EventBus eventBus;
    private final Clock clock;
    private final DeviceStationEvents deviceStationEvents;

    @Inject
    public AvRiskCheckTransactionalService(final DeviceService deviceService,
                                           final RiskCheckService riskCheckService,
                                           final RiskCheckSettings settings,
                                           final AvManagement avManagement,
                                           final CompanyServicesService companyServicesService,
                                           final EventBus eventBus,
                                           final Clock clock,
                                           final DeviceStationEvents deviceStationEvents) {
        this.deviceService = deviceService;
        this.riskCheckService = riskCheckService;
        this.settings = settings;
        this.avManagement = avManagement;
        this.companyServicesService = companyServicesService;
        this.eventBus = eventBus;
        this.clock = clock;
        this.deviceStationEvents = deviceStationEvents;
    }

    /**
     * Pairs the SUSPENDED service status with the license-expired type, while the reverse query
     * below pairs ACTIVATED with it.
     */
    public Collection<ByteString> getDevicesWithExpiredLicenseWithoutRiskCheck(final ByteString companyId) {
        return deviceService.getDeviceIdsWithExpiredLicenseWithoutRiskCheck(companyId, ServiceStatus.SUSPENDED, RiskCheckType.AV_LICENSE_EXPIRED);
    }

    /**
     * A missing entity is logged as a warning and swallowed, so the call returns normally; the
     * delete method below has no such handling.
     */
    public void addAvExpiredRiskCheck(final ByteString deviceId) {
        try {
            riskCheckService.add(deviceId, RiskCheckType.AV_LICENSE_EXPIRED);
        } catch (EntityNotFoundException ex) {
            LOGGER.warn(ex.getMessage(), ex);
        }
    }

    public void deleteAvExpiredRiskCheck(final ByteString deviceId) {
        riskCheckService.delete(deviceId, RiskCheckType.AV_LICENSE_EXPIRED);
    }

    public Collection<ByteString> getDevicesWithoutExpiredLicensesAndWithRiskCheck(final ByteString companyId) {
        return deviceService.getDeviceIdsWithoutExpiredLicenseWithRiskCheck(companyId, ServiceStatus.ACTIVATED, RiskCheckType.AV_LICENSE_EXPIRED);
    }

    /**
     * Never returns null: a null status from AvManagement is turned into a
     * BusinessConsoleException with INTERNAL_SERVER_ERROR naming the account key.
     */
    @NotNull
    public AvObsoleteStatus getDevicesWithObsoleteAvRiskChecks(final ByteString companyId) {
        final String accountKey = companyServicesService.getAvServiceAccountKey(companyId);
        final AvObsoleteStatus avObsoleteStatus = avManagement.getAvObsoleteStatus(accountKey);
        if (avObsoleteStatus != null) {
            return avObsoleteStatus;
        } else {
            throw new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, "AvObsoleteStatus cannot be get from AVM for account id [" + accountKey + "]");
        }
    }

    /**
     * Splits obsolete devices between the two VPS levels. Secondary is decided first over devices
     * without a secondary check, and the remainder, minus those already holding a primary check,
     * is tested against the primary limit. With primary 7 and secondary 14 days, definitions 10
     * days old make a primary candidate, and 20 days old make a secondary candidate even if the
     * device already holds a primary check.
     */
    public VpsRiskCheckDevices getDevicesWithWrongVpsRiskChecks(final ByteString companyId, final Collection<AvObsoleteDevice> obsoleteDevices) {
        // One clock reading is shared by every predicate so all devices are judged against the
        // same moment.
        final Instant nowTime = clock.instant();

        final Collection<ByteString> devicesVpsOutdatedSecondary =
                riskCheckService.getDeviceIdsByCompanyIdAndType(companyId, RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY);

        final Collection<AvObsoleteDevice> devicesWithoutAlreadyExistingSecondaryRiskCheck =
                obsoleteDevices.stream()
                        .filter(r -> !devicesVpsOutdatedSecondary.contains(r.getDeviceId()))
                        .collect(Collectors.toList());

        // first collect devices that exceed the secondary limit
        final Collection<ByteString> candidatesToSecondaryRiskCheck =
                devicesWithoutAlreadyExistingSecondaryRiskCheck.stream()
                        .filter(isVpsOutdatedSecondary(nowTime))
                        .map(AvObsoleteDevice::getDeviceId)
                        .collect(Collectors.toList());

        // Removing the secondary candidates here keeps a device out of both result lists at once.
        final Collection<AvObsoleteDevice> devicesWithoutSecondaryRiskCheck =
                devicesWithoutAlreadyExistingSecondaryRiskCheck.stream()
                        .filter(r -> !candidatesToSecondaryRiskCheck.contains(r.getDeviceId()))
                        .collect(Collectors.toList());

        final Collection<ByteString> devicesVpsOutdatedPrimary =
                riskCheckService.getDeviceIdsByCompanyIdAndType(companyId, RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY);

        // now take care about primary risk check and filter out such devices that already have a secondary or primary risk check
        final Collection<AvObsoleteDevice> devicesWithoutAlreadyExistingPrimaryRiskCheck =
                devicesWithoutSecondaryRiskCheck.stream()
                        .filter(r -> !devicesVpsOutdatedPrimary.contains(r.getDeviceId()))
                        .collect(Collectors.toList());

        final Collection<ByteString> candidatesToPrimaryRiskCheck =
                devicesWithoutAlreadyExistingPrimaryRiskCheck.stream()
                        .filter(isVpsOutdatedPrimary(nowTime))
                        .map(AvObsoleteDevice::getDeviceId)
                        .collect(Collectors.toList());

        return new VpsRiskCheckDevices(candidatesToPrimaryRiskCheck, candidatesToSecondaryRiskCheck);
    }

    /**
     * Deletes the primary check before adding the secondary one, so a device escalated from
     * primary ends with only the secondary check; the events carry the secondary day limit.
     */
    public void addVpsOutOfDateSecondaryRiskCheck(final ByteString companyId, final ByteString deviceId) {
        riskCheckService.delete(deviceId, RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY);
        addVpsOutOfDateRiskCheck(companyId, deviceId, RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY, settings.getVirusDbOutInDaysSecondary());
    }

    public void addVpsOutOfDatePrimaryRiskCheck(final ByteString companyId, final ByteString deviceId) {
        addVpsOutOfDateRiskCheck(companyId, deviceId, RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY, settings.getVirusDbOutInDaysPrimary());
    }

    /**
     * riskCheckService.add runs every time, but the event bus event and the per-station event are
     * published only when the returned check is a new occurrence, so repeated runs do not notify
     * again. An EntityNotFoundException is not caught here, unlike in the license and product add
     * methods.
     */
    public void addVpsOutOfDateRiskCheck(final ByteString companyId, final ByteString deviceId, final RiskCheckType type, final int days) {
        final RiskCheck riskCheck = riskCheckService.add(deviceId, type);

        if (riskCheck.isNewRiskCheckOccurrence()) {
            eventBus.publish(new AvVpsOutOfDateEvent(companyId, deviceId, days));
            deviceStationEvents.publish(deviceId, station -> new StationVirusDbOutOfDateEvent(station, days));
        }
    }

    /**
     * Both VPS predicates age the definitions from computeVpsChangedTime and differ only in which
     * day limit they read from settings.
     */
    private Predicate<AvObsoleteDevice> isVpsOutdatedSecondary(final Instant nowTime) {
        return p -> isOutdatedSignalized(nowTime, computeVpsChangedTime(p.getVersion(), p.getVersionChangedSince()), settings.getVirusDbOutInDaysSecondary());
    }

    private Predicate<AvObsoleteDevice> isVpsOutdatedPrimary(final Instant nowTime) {
        return p -> isOutdatedSignalized(nowTime, computeVpsChangedTime(p.getVersion(), p.getVersionChangedSince()), settings.getVirusDbOutInDaysPrimary());
    }

    /**
     * Unlike the VPS predicates, product age uses versionChangedSince as reported, without parsing
     * the version string.
     */
    private Predicate<AvObsoleteDevice> isProductOutdated(final Instant nowTime) {
        return p -> isOutdatedSignalized(nowTime, p.getVersionChangedSince(), settings.getClientSoftwareOutdatedInDays());
    }

    /**
     * Falls back to vpsChangedSince when the version string yields no components; a parsed date
     * becomes midnight UTC of that day, so the time of day is dropped and the result can differ
     * from the reported change time.
     */
    private Instant computeVpsChangedTime(final String vpsVersion, final Instant vpsChangedSince) {
        // use the date encoded in the vps version as the vps change date when it can be parsed
        Instant vpsTimestamp = vpsChangedSince;
        final Optional<VpsVersion.Components> maybeVpsVersionComponents =
                VpsVersion.asComponents(VpsVersion.fromStationString(vpsVersion));
        if (maybeVpsVersionComponents.isPresent()) {
            final VpsVersion.Components vpsVersionComponents = maybeVpsVersionComponents.get();
            vpsTimestamp = LocalDate.of(vpsVersionComponents.getYear(), vpsVersionComponents.getMonth(), vpsVersionComponents.getDay())
                    .atStartOfDay()
                    .toInstant(ZoneOffset.UTC);
        }
        return vpsTimestamp;
    }

    /**
     * A null change time is never outdated. The limit is strict: with 7 days and a change exactly
     * 7 days before nowTime, isBefore is false, and one second later it is true; Period.ofDays
     * added to an Instant counts each day as 24 hours.
     */
    private boolean isOutdatedSignalized(final Instant nowTime, final Instant changedSince, final int outInDays) {
        return changedSince != null && changedSince.plus(Period.ofDays(outInDays)).isBefore(nowTime);
    }

    /**
     * Returns ids of devices without an AV_CLIENT_OUTDATED check whose product version changed
     * longer ago than the client-software limit; devices already holding the check are left out so
     * they are not added again.
     */
    @NotNull
    public Collection<ByteString> getDevicesWithWrongProductRiskChecks(final ByteString companyId, final Collection<AvObsoleteDevice> obsoleteDevices) {
        final Instant nowTime = clock.instant();

        final Collection<ByteString> devicesProductOutdated =
                riskCheckService.getDeviceIdsByCompanyIdAndType(companyId, RiskCheckType.AV_CLIENT_OUTDATED);

        final Collection<AvObsoleteDevice> devicesWithoutAlreadyExistingRiskCheck =
                obsoleteDevices.stream()
                        .filter(r -> !devicesProductOutdated.contains(r.getDeviceId()))
                        .collect(Collectors.toList());

        return devicesWithoutAlreadyExistingRiskCheck.stream()
                .filter(isProductOutdated(nowTime))
                .map(AvObsoleteDevice::getDeviceId)
                .collect(Collectors.toList());
    }

    /**
     * Follows the same new-occurrence rule as addVpsOutOfDateRiskCheck, using the client-software
     * day limit in both events; a missing entity is logged and swallowed.
     */
    public void addProductOutOfDateRiskCheck(final ByteString companyId, final ByteString deviceId) {
        try {
            final RiskCheck riskCheck = riskCheckService.add(deviceId, RiskCheckType.AV_CLIENT_OUTDATED);
            if (riskCheck.isNewRiskCheckOccurrence()) {
                eventBus.publish(new AvProductOutOfDateEvent(companyId, deviceId, settings.getClientSoftwareOutdatedInDays()));
                deviceStationEvents.publish(deviceId, station -> new ClientSoftwareOutdatedEvent(station, settings.getClientSoftwareOutdatedInDays()));
            }
        } catch (EntityNotFoundException ex) {
            LOGGER.warn(ex.getMessage(), ex);
        }
    }
}
