/*
 * Housekeeping task that resynchronizes PATCH_LICENSE_EXPIRED for one company. It first adds the
 * check to the devices returned by the expired-license query, then deletes it from the devices
 * returned by the other query, with every call going through PatchRiskCheckTransactionalService.
 */
package com.avast.bc.patch.riskcheck;

import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PatchRiskCheckHouseKeepEvaluator implements HouseKeepTask {

    private final PatchRiskCheckTransactionalService transactionalService;

    @Inject
    public PatchRiskCheckHouseKeepEvaluator(PatchRiskCheckTransactionalService transactionalService) {
        this.transactionalService = transactionalService;
    }

    @Override
    public void performHouseKeepTask(ByteString companyId) {
        reevaluateExpiredLicenseRiskCheck(companyId);
    }

    @Override
    public boolean usesManualTransactionManagement() {
        return true;
    }

    /**
     * When an add fails with EntityNotFoundException, the service logs it and returns, so the loop
     * moves on to the next device.
     */
    private void reevaluateExpiredLicenseRiskCheck(ByteString companyId) {
        Collection<ByteString> expired = transactionalService.getDeviceIdsWithExpiredLicense(companyId);
        expired.forEach(deviceId -> transactionalService.addRiskCheck(deviceId, RiskCheckType.PATCH_LICENSE_EXPIRED));

        Collection<ByteString> activated = transactionalService.getDeviceIdsWithoutExpiredLicense(companyId);
        activated.forEach(deviceId -> transactionalService.deleteRiskCheck(deviceId, RiskCheckType.PATCH_LICENSE_EXPIRED));
    }

}
