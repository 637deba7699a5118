package com.avast.bc.avm.riskcheck;

import com.avast.bc.avm.model.AvObsoleteStatus;
import com.avast.bc.device.DeviceService;
import com.avast.bc.housekeep.HouseKeepTask;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Housekeeping recalculation of AV Risk Checks. Recalculates the risk checks related to expired AV licenses
 * and to AV program and VPS versions, see {@link #recalculateVersions}.
 */
@Named
public class AvRiskCheckHouseKeepEvaluator implements HouseKeepTask
{

    private final AvRiskCheckTransactionalService transactionalService;
    private final DeviceService deviceService;

    @Inject
    public AvRiskCheckHouseKeepEvaluator( final AvRiskCheckTransactionalService transactionalService,
                                          DeviceService deviceService )
    {
        this.transactionalService = transactionalService;
        this.deviceService = deviceService;
    }


    @Override
    public void performHouseKeepTask( ByteString companyId )
    {
        // Expired licenses are handled first. The version pass that follows does not depend on its
        // result.
        recalculateExpiredAvLicense( companyId );
        recalculateVersions( companyId );
    }


    public void recalculateExpiredAvLicense( final ByteString companyId )
    {
        // Only devices still lacking the check are returned, so repeated housekeeping runs do not
        // add duplicates. The second query removes checks from devices whose license is no longer
        // expired.
        final Collection<ByteString> expiredDevices = transactionalService.getDevicesWithExpiredLicenseWithoutRiskCheck( companyId );
        expiredDevices.forEach( transactionalService::addAvExpiredRiskCheck );

        final Collection<ByteString> activatedDevices = transactionalService.getDevicesWithoutExpiredLicensesAndWithRiskCheck( companyId );
        activatedDevices.forEach( transactionalService::deleteAvExpiredRiskCheck );

    }


    /**
     * Adds missing VPS and product risk checks for devices with obsolete versions.
     *
     * @param companyId company whose devices are recalculated
     */
    public void recalculateVersions( final ByteString companyId )
    {
        // obtain all devices with obsolete Av version or VPS
        final AvObsoleteStatus avObsoleteStatus = transactionalService.getDevicesWithObsoleteAvRiskChecks( companyId );

        // 1. VPS
        {
            // find devices where a VPS out-of-date risk check should be, but it is not
            final VpsRiskCheckDevices vpsRiskCheckDevices = transactionalService.getDevicesWithWrongVpsRiskChecks( companyId, avObsoleteStatus.getObsoleteVpsDevices() );
            // This pass only adds missing VPS and product checks. Removing stale ones is left to
            // the status sync in AvRiskCheckEvaluator.
            vpsRiskCheckDevices.getDevicesWithMissingPrimaryRiskCheck()
                    .forEach( deviceId -> transactionalService.addVpsOutOfDatePrimaryRiskCheck( companyId, deviceId ) );
            vpsRiskCheckDevices.getDevicesWithMissingSecondaryRiskCheck()
                    .forEach( deviceId -> transactionalService.addVpsOutOfDateSecondaryRiskCheck( companyId, deviceId ) );
        }

        // 2. Program
        {
            // find candidates for the product out-of-date risk check

            final Collection<ByteString> candidatesToRiskCheck = transactionalService.getDevicesWithWrongProductRiskChecks( companyId, avObsoleteStatus.getObsoleteProductDevices() );

             candidatesToRiskCheck.forEach(deviceId -> transactionalService.addProductOutOfDateRiskCheck(companyId, deviceId));
        }
    }

    @Override
    public boolean usesManualTransactionManagement() {
        // Work goes through separate AvRiskCheckTransactionalService calls per device, not one
        // transaction spanning the whole task.
        return true;
    }

}
