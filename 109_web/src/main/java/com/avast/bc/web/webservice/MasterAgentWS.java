/*
 * Exposes JSON-RPC operations for master agents: listing them per company, promoting a device to
 * master agent, deleting one, switching its mirror and recompiling a company's list. Most
 * operations hand straight over to MasterAgentService, with permission checks declared on the id
 * parameters. addMasterAgent does more: it first resolves the device to a station through
 * TemporaryStationProvider. When no station is found, it reads the device's products to log the
 * antivirus status and then fails with an "AV not ready" error.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.device.model.DeviceProduct;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.masteragent.MasterAgentService;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.view.AgentView;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(MasterAgent.class)
public class MasterAgentWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(MasterAgentWS.class);

    /**
     * Carries out every master agent change; this class only checks input and hands the call on.
     */
    private final MasterAgentService masterAgentService;
    private final DeviceService deviceService;
    private final TemporaryStationProvider temporaryStationProvider;

    @Inject
    public MasterAgentWS(
            MasterAgentService masterAgentService,
            DeviceService deviceService,
            TemporaryStationProvider temporaryStationProvider) {
        this.masterAgentService = masterAgentService;
        this.deviceService = deviceService;
        this.temporaryStationProvider = temporaryStationProvider;
    }

    @ServiceOperation
    public ConstrainedQueryResult<AgentView> getViewByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            ConstrainedQuery query) {
        // A null query is replaced by a default ConstrainedQuery, so the service never receives
        // null.
        return masterAgentService.getViewByCompanyAndConstraint(companyId, query == null ? new ConstrainedQuery() : query);
    }

    @ServiceOperation
    public void addMasterAgent(@RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = Device.class) ByteString deviceId) {
        // Only a non-null station id reaches masterAgentService.addMasterAgent; every other path
        // ends in an exception.
        ByteString stationId = temporaryStationProvider.getStationIdByDeviceId(deviceId);

        if (stationId == null) {
            DeviceDetailView deviceDetailView = deviceService.getDetailViewByDeviceId(deviceId);
            // Missing device detail means the device itself is unknown, so this reports
            // EntityNotFoundException rather than the AV error.
            if (deviceDetailView == null) {
                throw new EntityNotFoundException(new EntityWithIdInfo(Device.class, deviceId));
            }

            List<DeviceProduct> deviceProducts = deviceDetailView.getProducts();
            // The loop affects only logging. Non-AV products are skipped, an AV product with
            // ACTIVATED status ends the loop, and any other AV product is logged with its status.
            // The exception below is thrown whatever the loop finds.
            for (DeviceProduct deviceProduct : deviceProducts) {
                if (!EndpointService.AV.equals(deviceProduct.getType())) {
                    continue;
                }

                if (ServiceStatus.ACTIVATED.equals(deviceProduct.getStatus())) {
                    break;
                }

                LOGGER.error("AV on device [{}] is no fully installed! Current status is [{}]",
                             IdUtil.idAsString(deviceId), deviceProduct.getStatus());
            }

            throw new BusinessConsoleException(BusinessConsoleErrorCodes.UNABLE_TO_ADD_MASTER_AGENT_AV_NOT_READY);
        }

        masterAgentService.addMasterAgent(stationId);
    }

    /**
     * The RequiredPermission annotations on these master-agent-id operations give no idInfo,
     * unlike the company- and device-scoped parameters above.
     */
    @ServiceOperation
    public void deleteMasterAgent(
            @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString masterAgentId) {
        masterAgentService.deleteMasterAgent(masterAgentId);
    }

    @ServiceOperation
    public void enableMirror(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString masterAgentId) {
        masterAgentService.enableMirror(masterAgentId);
    }

    @ServiceOperation
    public void disableMirror(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString masterAgentId) {
        masterAgentService.disableMirror(masterAgentId);
    }

    @ServiceOperation
    public void applyMirrorForGeronts(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString masterAgentId,
            String selectedIpAddress) {
        // The selected IP address is passed to the service as received; no check is made on it
        // here.
        masterAgentService.applyMirrorForGeronts(masterAgentId, selectedIpAddress);
    }

    @ServiceOperation
    public void recompileMasterAgentList(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId) {
        masterAgentService.recompileMasterAgentList(companyId);
    }
}
