/*
 * Transactional wrapper over DeviceDao and RiskCheckService. The class-level @Transactional puts
 * each public call in a Spring transaction. Its two queries select the devices on which the
 * housekeeping task adds or removes PATCH_LICENSE_EXPIRED.
 */
package com.avast.bc.patch.riskcheck;

import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Named
@Transactional
public class PatchRiskCheckTransactionalService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PatchRiskCheckTransactionalService.class);

    private final DeviceDao deviceDao;
    private final RiskCheckService riskCheckService;

    @Inject
    public PatchRiskCheckTransactionalService(final DeviceDao deviceDao, final RiskCheckService riskCheckService) {
        this.deviceDao = deviceDao;
        this.riskCheckService = riskCheckService;
    }

    public void deleteRiskCheck(ByteString deviceId, RiskCheckType type) {
        riskCheckService.delete(deviceId, type);
    }

    /**
     * Catches EntityNotFoundException and logs a warning, so the caller's loop goes on to the next
     * device. Any other exception still propagates, and deleteRiskCheck has no such catch.
     */
    public void addRiskCheck(ByteString deviceId, RiskCheckType type) {
        try {
            riskCheckService.add(deviceId, type);
        } catch (EntityNotFoundException ex) {
            LOGGER.warn(ex.getMessage(), ex);
        }
    }

    /**
     * Passes SUSPENDED status and the license-expired type to the DAO;
     * getDeviceIdsWithoutExpiredLicense mirrors this with ACTIVATED.
     */
    public List<ByteString> getDeviceIdsWithExpiredLicense(ByteString companyId) {
        return deviceDao.getDeviceIdsWithExpiredLicenseWithoutRiskCheck(companyId, ServiceStatus.SUSPENDED, RiskCheckType.PATCH_LICENSE_EXPIRED);
    }

    public List<ByteString> getDeviceIdsWithoutExpiredLicense(ByteString companyId) {
        return deviceDao.getDeviceIdsWithoutExpiredLicenseWithRiskCheck(companyId, ServiceStatus.ACTIVATED, RiskCheckType.PATCH_LICENSE_EXPIRED);
    }

}
