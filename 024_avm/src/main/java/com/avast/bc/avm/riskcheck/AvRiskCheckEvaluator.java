package com.avast.bc.avm.riskcheck;

import com.avast.bc.common.event.ClientSoftwareOutdatedEvent;
import com.avast.bc.common.event.StationVirusDbOutOfDateEvent;
import com.avast.bc.device.connector.DeviceStationEvents;
import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.event.AvProductOutOfDateEvent;
import com.avast.bc.avm.event.AvStatusSyncedOnDeviceEvent;
import com.avast.bc.avm.event.AvThreatBlockedOnDeviceEvent;
import com.avast.bc.avm.event.AvThreatDetectedOnDeviceEvent;
import com.avast.bc.avm.event.AvVpsOutOfDateEvent;
import com.avast.bc.avm.model.AvShieldStatus;
import com.avast.bc.avm.model.AvStatus;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.device.event.DeviceServiceSuspendedEvent;
import com.avast.bc.device.event.DeviceServiceUninstalledEvent;
import com.avast.bc.device.event.DeviceServiceUninstallingEvent;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.device.policy.event.DevicePolicyAssignedToDevicesEvent;
import com.avast.bc.device.policy.event.DevicePolicyChangeAppliedEvent;
import com.avast.bc.device.policy.event.DevicePolicyInheritedOnDevicesEvent;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.config.settings.RiskCheckSettings;
import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.avast.bc.riskcheck.model.RiskCheckType.AV_ANY_SHIELD_DISABLED;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_CLIENT_OUTDATED;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_LICENSE_EXPIRED;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_MAC_DRIVERS_APPROVAL_REQUIRED;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_THREAT_IN_QUARANTINE;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_THREAT_NOT_RESOLVED;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_THREAT_RESOLVED;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY;
import static com.avast.bc.riskcheck.model.RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY;
import static com.avast.bc.riskcheck.model.RiskCheckType.setOfAvManagementRiskChecks;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_SPM;
import static com.avast.dm.model.EndpointService.AV;

/**
 * Evaluates the AV management specific risk checks - can be called from every other component.
 * Does NOT contain housekeeping logic.
 */
@Named
public class AvRiskCheckEvaluator
{
    private final static Logger LOGGER = LoggerFactory.getLogger( AvRiskCheckEvaluator.class );

    private final RiskCheckService riskCheckService;
    private final DeviceService deviceService;
    private final DeviceServicesService deviceServicesService;
    private final RiskCheckSettings settings;
    private final AvManagement avManagement;
    private final CompanyServicesService companyServicesService;
    private final Clock clock;
    private final EventBus eventBus;
    private final DeviceStationEvents deviceStationEvents;

    @Inject
    public AvRiskCheckEvaluator( RiskCheckService riskCheckService,
                                 DeviceService deviceService,
                                 DeviceServicesService deviceServicesService,
                                 RiskCheckSettings settings,
                                 AvManagement avManagement,
                                 CompanyServicesService companyServicesService,
                                 EventBus eventBus,
                                 Clock clock,
                                 DeviceStationEvents deviceStationEvents)
    {
        this.riskCheckService = riskCheckService;
        this.deviceService = deviceService;
        this.deviceServicesService = deviceServicesService;
        this.settings = settings;
        this.avManagement = avManagement;
        this.companyServicesService = companyServicesService;
        this.clock = clock;
        this.eventBus = eventBus;
        this.deviceStationEvents = deviceStationEvents;
        // Subscribing in the constructor means every instance built here receives bus events. The
        // handlers are marked @AllowConcurrentEvents, so they may run on several threads at once
        // and must touch only the final fields set above.
        eventBus.subscribe( this );
    }

    @Subscribe
    @AllowConcurrentEvents
    public void avServiceUninstalling(DeviceServiceUninstallingEvent event) {
        if (event.getEndpointService() != AV) {
            return;
        }

        // Every AV-management check is cleared as soon as uninstall starts. The uninstalled
        // handler repeats this, so either event alone leaves the device clean.
        setOfAvManagementRiskChecks().forEach(riskCheckType -> riskCheckService.delete(event.getDeviceId(), riskCheckType));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void avServiceWasUninstalled( DeviceServiceUninstalledEvent event )
    {
        if ( event.getEndpointService() != AV)
        {
            return;
        }

        setOfAvManagementRiskChecks().forEach(riskCheckType -> riskCheckService.delete(event.getDeviceId(), riskCheckType));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void avServiceWasActivated( DeviceServiceActivatedEvent event )
    {
        if ( event.getEndpointService() != AV)
        {
            return;
        }

        // Activation implies a valid license, so only the expired-license check is cleared. Other
        // AV checks wait for the next status sync.
        riskCheckService.delete(event.getDeviceId(), AV_LICENSE_EXPIRED);
    }


    @Subscribe
    @AllowConcurrentEvents
    public void avServiceWasSuspended( DeviceServiceSuspendedEvent event )
    {
        if ( event.getEndpointService() != AV)
        {
            return;
        }

        // A suspension chosen by the user is not a license problem, so AV_LICENSE_EXPIRED is not
        // added. An existing one is not removed either.
        if(event.isDisabledByUser()) {
            // do not add risk check
            return;
        }

        riskCheckService.add(event.getDeviceId(), AV_LICENSE_EXPIRED);
    }

    /**
     * Evaluates all risk checks which could be possibly influenced by 'StationProfile' under the AV Category section
     * of the policy.
     * Carefully check all the cases if the  {@link AvShieldStatus} related methods (or <code>getAvStatus</code>) are called.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void avStatusSynced( AvStatusSyncedOnDeviceEvent event )
    {
        final ByteString companyId = event.getCompanyId();
        final ByteString deviceId = event.getDeviceId();

        // When the service is not ready, existing risk checks are left untouched, not cleared.
        if ( !isAvServiceReady( deviceId ) )
        {
            // Nothing to do here if the AV service is not ready/installed on a device.
            return;
        }

        AvStatus avStatus = avManagement.getAvStatus( companyServicesService.getAvServiceAccountKey( companyId ),
                deviceId );
        if ( avStatus == null )
        {
            // A missing status aborts the whole sync, so none of the recalculations below run for
            // this event.
            throw new BusinessConsoleException( BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR,
                    "AvStatus cannot be get from AVM for device id [" + IdUtil.idAsString( deviceId ) + "]" );
        }

        recalculateMacDriversApprovalRequired( deviceId, avStatus );
        // another part of the 'StationProfile' is evaluated differently, with respect to the Device Policy
        recalculateShieldsStatuses( companyId, deviceId );
        recalculateVpsVersion( companyId, deviceId, avStatus );
        recalculateProductVersion( companyId, deviceId, avStatus );
    }

    /**
     * Verifies the VPS version from backend and extracts the timestamp from it.
     * The timestamp is the start of the day (UTC) given by the VPS version.
     * If timestamp was not extracted from VPS version, the timestamp from AVM itself is used.
     *
     * @param vpsVersion from AVM
     * @param vpsChangedSince from AVM
     * @return computed timestamp for testing VPS version
     */
    private Instant computeVpsChangedTime( final String vpsVersion, final Instant vpsChangedSince )
    {
        Instant vpsTimestamp = vpsChangedSince;

        // A VPS string that parses into date components wins over the AVM timestamp and is read as
        // midnight UTC of that day. An unparseable string falls back to vpsChangedSince, which may
        // be null.
        final Optional<VpsVersion.Components> maybeVpsVersionComponents = VpsVersion.asComponents( VpsVersion.fromStationString(vpsVersion) );
        if ( maybeVpsVersionComponents.isPresent() )
        {
            VpsVersion.Components vpsVersionComponents = maybeVpsVersionComponents.get();
            vpsTimestamp = LocalDate.of( vpsVersionComponents.getYear(),
                    vpsVersionComponents.getMonth(),
                    vpsVersionComponents.getDay() ).atStartOfDay().toInstant( ZoneOffset.UTC );
        }

        return vpsTimestamp;
    }

    private boolean isOutdatedSignalized( final Instant nowTime, final Instant changedSince, final int outInDays )
    {
        // A null timestamp is never outdated. The comparison is strict: with the change at
        // midnight of day 0 and outInDays 7, the check fires only after midnight of day 7, not at
        // that exact instant.
        return changedSince != null && changedSince.plus( Period.ofDays( outInDays ) ).isBefore( nowTime );
    }

    private void addVpsOutOfDateSecondaryRiskCheck(final ByteString companyId, final ByteString deviceId)
    {
        addVpsOutOfDateRiskCheck(companyId, deviceId, AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY, settings.getVirusDbOutInDaysSecondary());
        // Adding secondary always removes primary. recalculateVpsVersion adds primary before
        // secondary, so when both thresholds are passed the device ends with only the secondary
        // check. Reversing those calls would leave both.
        riskCheckService.delete( deviceId, AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY );
    }


    private void addVpsOutOfDatePrimaryRiskCheck(final ByteString companyId, final ByteString deviceId)
    {
        addVpsOutOfDateRiskCheck(companyId, deviceId, AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY, settings.getVirusDbOutInDaysPrimary());
    }

    private void addVpsOutOfDateRiskCheck(final ByteString companyId, final ByteString deviceId,
                                          RiskCheckType type, int days) {
        final RiskCheck riskCheck = riskCheckService.add( deviceId, type );

        // The event is published only the first time the check appears, so repeated syncs of a
        // still-stale device do not republish it. The payload is the threshold in days, not the
        // actual age.
        if ( riskCheck.isNewRiskCheckOccurrence() )
        {
            // let other components know that we have found a new problem
            eventBus.publish(new AvVpsOutOfDateEvent( companyId, deviceId, days));
            deviceStationEvents.publish(deviceId, station -> new StationVirusDbOutOfDateEvent(station, days));
        }
    }


    private void addProductOutOfDateRiskCheck(final ByteString companyId, final ByteString deviceId)
    {
        final RiskCheck riskCheck = riskCheckService.add( deviceId, AV_CLIENT_OUTDATED);
        if(riskCheck.isNewRiskCheckOccurrence()) {
            eventBus.publish(new AvProductOutOfDateEvent(companyId, deviceId, settings.getClientSoftwareOutdatedInDays()));
            deviceStationEvents.publish(deviceId, station -> new ClientSoftwareOutdatedEvent(station, settings.getClientSoftwareOutdatedInDays()));
        }
    }

    /**
     * Evaluates whether device's stat blob VPS version indicates that the VPS in device is outdated beyond the threshold.
     */
    private void recalculateVpsVersion( final ByteString companyId, final ByteString deviceId, AvStatus status )
    {
        if ( status.isVpsVersionUpToDate() )
        {
            riskCheckService.delete( deviceId, AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY );
            riskCheckService.delete( deviceId, AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY );
            return;
        }
        Instant nowTime = clock.instant();
        final Instant vpsChangedTime = computeVpsChangedTime( status.getVpsVersion(), status.getVpsVersionChangedSince() );
        // Outdated but under both thresholds, nothing is added or deleted, so any VPS check
        // already present stays until the version is up to date again.
        if ( isOutdatedSignalized( nowTime, vpsChangedTime, settings.getVirusDbOutInDaysPrimary() ) )
            addVpsOutOfDatePrimaryRiskCheck( companyId, deviceId );
        // Both conditions are checked independently, and only this call deletes primary, so its
        // place after the primary call matters.
        if(isOutdatedSignalized( nowTime, vpsChangedTime, settings.getVirusDbOutInDaysSecondary() ) )
            addVpsOutOfDateSecondaryRiskCheck(companyId, deviceId);
    }

    /**
     * Evaluates whether device's stat blob Program version indicates that the program in device is outdated beyond the threshold.
     */
    private void recalculateProductVersion( final ByteString companyId, final ByteString deviceId, AvStatus status )
    {
        if ( status.isProgramVersionUpToDate() )
        {
            riskCheckService.delete( deviceId, AV_CLIENT_OUTDATED );
            return;
        }

        Instant nowTime = clock.instant();
        final Instant productChangedTime = status.getProgramVersionChangedSince();
        // A null program change time never raises the check, and under the threshold an existing
        // check is kept.
        if ( isOutdatedSignalized( nowTime, productChangedTime, settings.getClientSoftwareOutdatedInDays() ) )
            addProductOutOfDateRiskCheck( companyId, deviceId );
    }

    /**
     * Creates or deletes AV_MAC_DRIVERS_APPROVAL_REQUIRED
     *
     * @param deviceId whose stat blob was changed
     */
    private void recalculateMacDriversApprovalRequired( ByteString deviceId, AvStatus status )
    {
        if ( status.isDriverBlockedInteractionRequired() )
        {
            // This mirrors the current flag on every sync, so the check exists exactly while the
            // status asks for interaction.
            riskCheckService.add( deviceId, AV_MAC_DRIVERS_APPROVAL_REQUIRED );
        }
        else
        {
            riskCheckService.delete( deviceId, AV_MAC_DRIVERS_APPROVAL_REQUIRED );
        }
    }

    /**
     * Evaluates which shields states are signalized i.e. some shield is disabled.
     * The result is evaluated for all the devices which are using the <code>event.getDevicePolicyId()</code>.
     * Signalized shields are added to the RiskCheckService.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle( DevicePolicyChangeAppliedEvent event )
    {
        // Every device on the policy is recalculated. Devices without a ready AV service are
        // skipped inside recalculateShieldsStatuses.
        final List<Device> devicesUsedByDevicePolicy = deviceService.getByDevicePolicy( event.getDevicePolicyId() );

        devicesUsedByDevicePolicy.stream()
                .map( ByteStringPersistable::getId )
                .forEach(deviceId -> recalculateShieldsStatuses( event.companyId(), deviceId ) );
    }

    /**
     * Evaluates which shields states are signalized i.e. some shield is disabled.
     * The result is evaluated for all devices given in the 'event'
     */
    @Subscribe
    @AllowConcurrentEvents
    public void devicePolicyInheritedOnDevices( final DevicePolicyInheritedOnDevicesEvent event )
    {
        event.getDevices().forEach( deviceId -> recalculateShieldsStatuses( event.companyId(), deviceId ) );
    }

    /**
     * Evaluates which shields states are signalized i.e. some shield is disabled.
     * The result is evaluated for all devices given in the 'event'
     */
    @Subscribe
    @AllowConcurrentEvents
    public void devicePolicyAssignedToDevices( final DevicePolicyAssignedToDevicesEvent event )
    {
        event.getDevices().forEach( deviceId -> recalculateShieldsStatuses( event.companyId(), deviceId ) );
    }

    /**
     * Recalculates shield statuses for given device and let to {@link RiskCheckService} know
     * whether any shield was disabled or not.
     */
    private void recalculateShieldsStatuses( ByteString companyId, ByteString deviceId )
    {
        if ( !isAvServiceReady( deviceId ) )
        {
            // Nothing to do here if the AV service is not ready/installed on a device.
            return;
        }
        // recalculate the shield statuses, ignoring the ALC_SHL_SPM feature
        boolean isShieldSignalized = avManagement.getShieldStatuses( companyServicesService.getAvServiceAccountKey( companyId ),
                deviceId ).getStatuses()
                .stream()
                .filter( f -> BCLicenseFeature.fromName(f.getFeature()) != ALC_SHL_SPM)
                .anyMatch( this::isShieldSignalized );

        if ( isShieldSignalized )
        {
            // user should know that it is possible that some threat can infect the device
            riskCheckService.add( deviceId, AV_ANY_SHIELD_DISABLED );
        } else
        {
            riskCheckService.delete( deviceId, AV_ANY_SHIELD_DISABLED );
        }
    }


    private boolean isShieldSignalized( final AvShieldStatus avShieldStatus )
    {
        // A shield counts as disabled only if it is activated, either not installable or chosen
        // for install, enabled, and reporting a false state. Any other combination is not
        // signalled.
        return avShieldStatus.isActivated()
                && (!avShieldStatus.isInstallable() || avShieldStatus.isInstall())
                && avShieldStatus.isEnabled()
                && !avShieldStatus.isState();
    }


    private boolean isAvServiceReady( ByteString deviceId )
    {
        // A device with no AV service status at all counts as not ready.
        return deviceServicesService.getServiceStatus( deviceId, AV ).map( ServiceStatus::isReady ).orElse( false );
    }


    /**
     * Adds threats detected by a task to RiskCheckService.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void threatDetectedByTask( final AvThreatDetectedOnDeviceEvent event )
    {
        recalculateThreatsFoundOnDevice( event.getInfectedItems(), event.getDeviceId() );
    }

    /**
     * Adds shield threats to RiskCheckService.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void threatBlockedByShield( final AvThreatBlockedOnDeviceEvent event )
    {
        recalculateThreatsFoundOnDevice( event.getInfectedItems(), event.getDeviceId() );
    }


    private void recalculateThreatsFoundOnDevice( final List<InfectedItemSnapshot> infectedItems,
                                                  final ByteString deviceId )
    {
        // Threat checks are only ever added here, never deleted. An empty list changes nothing,
        // and a list with mixed actions can add several types for one device.
        for ( final InfectedItemSnapshot infectedItem : infectedItems )
        {
            switch ( infectedItem.getActionType() )
            {
                case NONE:
                {
                    riskCheckService.add( deviceId, AV_THREAT_NOT_RESOLVED );
                    break;
                }
                case CHEST:
                {
                    riskCheckService.add( deviceId, AV_THREAT_IN_QUARANTINE );
                    break;
                }
                default:
                {
                    // Every action other than NONE and CHEST counts as resolved.
                    riskCheckService.add( deviceId, AV_THREAT_RESOLVED );
                    break;
                }
            }
        }
    }
}
