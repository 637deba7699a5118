/*
 * Maps client calls onto four risk check actions: resolve, dismiss, mute and unmute. Most actions
 * come in up to three scopes: a chosen set of devices for one check type, a whole company for one
 * type, and a set of devices with no type given. Device-scoped variants require permission on
 * every device id, and company-scoped ones require it on the company. Each method converts device
 * arrays to lists and returns whatever RiskCheckActionResult the service produces.
 */
package com.avast.bc.web.webservice;

import static com.avast.bc.web.auth.authz.AuthorizedOperation.DELETE;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.READ;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.UPDATE;

import com.avast.bc.company.model.Company;
import com.avast.bc.device.model.Device;
import com.avast.bc.riskcheck.RiskCheckMutePeriod;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.model.RiskCheckActionResult;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to functions of RiskCheckService.
 *
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class RiskCheckWS {
    private static final Logger LOGGER = LoggerFactory.getLogger(RiskCheckWS.class);

    private final RiskCheckService riskCheckService;

    @Inject
    public RiskCheckWS(RiskCheckService riskCheckService) {
        this.riskCheckService = riskCheckService;
    }

    /**
     * Only the company id is permission-checked here; the device ids carry no annotation of their
     * own. The service receives the device list first and the company id second, in the reverse of
     * this method's parameter order.
     */
    @ServiceOperation
    public RiskCheckActionResult resolve(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId,
            ByteString[] deviceIds,
            RiskCheckType type, Map<String, String> metadata) {
        return riskCheckService.resolve(Arrays.asList(deviceIds), companyId, type, metadata);
    }

    /**
     * Uses the company-only overload of resolve, which takes no device list.
     */
    @ServiceOperation
    public RiskCheckActionResult resolveAll(
            @RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, RiskCheckType type, Map<String, String> metadata) {
        return riskCheckService.resolve(companyId, type, metadata);
    }

    /**
     * Requires delete access on each device id rather than on a company. A null array throws from
     * Arrays.asList before the service is called.
     */
    @ServiceOperation
    public RiskCheckActionResult dismiss(@RequiredPermission(operation = DELETE, idInfo = Device.class) ByteString[] deviceIds,
            RiskCheckType type) {
        return riskCheckService.dismiss(Arrays.asList(deviceIds), type);
    }

    /**
     * Company-wide counterpart of dismiss, checked for delete on the company.
     */
    @ServiceOperation
    public RiskCheckActionResult dismissAll(@RequiredPermission(operation = DELETE, idInfo = Company.class) ByteString companyId, RiskCheckType type) {
        return riskCheckService.dismiss(companyId, type);
    }

    /**
     * Calls the one-argument dismiss overload, which carries neither a company nor a check type.
     */
    @ServiceOperation
    public RiskCheckActionResult dismissByDevices(@RequiredPermission(operation = DELETE, idInfo = Device.class) ByteString[] deviceIds) {
        return riskCheckService.dismiss(Arrays.asList(deviceIds));
    }

    /**
     * Update access on each device is required, and the mute period is forwarded unchanged.
     */
    @ServiceOperation
    public RiskCheckActionResult mute(@RequiredPermission(operation = UPDATE, idInfo = Device.class) ByteString[] deviceIds,
            RiskCheckType type, RiskCheckMutePeriod mutePeriod) {
        return riskCheckService.mute(Arrays.asList(deviceIds), type, mutePeriod);
    }

    /**
     * Company-wide counterpart of mute, using the same period argument.
     */
    @ServiceOperation
    public RiskCheckActionResult muteAll(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId,
            RiskCheckType type, RiskCheckMutePeriod mutePeriod) {
        return riskCheckService.mute(companyId, type, mutePeriod);
    }

    /**
     * Like mute but without a type, so the service overload receives only the devices and the
     * period.
     */
    @ServiceOperation
    public RiskCheckActionResult muteByDevices(@RequiredPermission(operation = UPDATE, idInfo = Device.class) ByteString[] deviceIds,
            RiskCheckMutePeriod mutePeriod) {
        return riskCheckService.mute(Arrays.asList(deviceIds), mutePeriod);
    }

    /**
     * Unmuting is treated as an update, not a delete, and needs that access on every listed
     * device.
     */
    @ServiceOperation
    public RiskCheckActionResult unmute(@RequiredPermission(operation = UPDATE, idInfo = Device.class) ByteString[] deviceIds, RiskCheckType type) {
        return riskCheckService.unmute(Arrays.asList(deviceIds), type);
    }

    /**
     * Company-wide counterpart of unmute.
     */
    @ServiceOperation
    public RiskCheckActionResult unmuteAll(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, RiskCheckType type) {
        return riskCheckService.unmute(companyId, type);
    }

    /**
     * Type-less device variant, mirroring dismissByDevices.
     */
    @ServiceOperation
    public RiskCheckActionResult unmuteByDevices(@RequiredPermission(operation = UPDATE, idInfo = Device.class) ByteString[] deviceIds) {
        return riskCheckService.unmute(Arrays.asList(deviceIds));
    }

    /**
     * A read-only call, so the caller needs only read access on the company.
     */
    @ServiceOperation
    public Collection<RiskCheckOverview> getRiskCheckOverview(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId) {
        return riskCheckService.getOverviewForCompany(companyId);
    }
}
