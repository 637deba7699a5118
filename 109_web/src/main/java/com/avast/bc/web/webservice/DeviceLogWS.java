/*
 * Pages through a device's antivirus infection log held by AvManagement. The request's
 * ConstrainedQuery is turned into the arguments AvManagement takes: sort strings from
 * ConstrainedQueryHelper, the limit as page size, and a page number derived from start. The
 * account key for the call is looked up from the session user's application account, not from the
 * device.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvInfectedItem;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.model.Device;
import com.avast.bc.product.antivirus.model.StationLog;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(StationLog.class)
public class DeviceLogWS {

    private final CurrentSession currentSession;

    private final CompanyServicesService companyServicesService;

    private final AvManagement avManagement;

    public DeviceLogWS(CurrentSession currentSession,
                       CompanyServicesService companyServicesService,
                       AvManagement avManagement) {
        this.currentSession = currentSession;
        this.companyServicesService = companyServicesService;
        this.avManagement = avManagement;
    }

    @ServiceOperation
    public ConstrainedQueryResult<AvInfectedItem> getInfectionsByDeviceAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Device.class) ByteString deviceId,
            ConstrainedQuery query) {

        // Each sort becomes its property name, followed by ';' and the direction's enum name when
        // a direction is set.
        List<String> sorts = ConstrainedQueryHelper.getSortsFromConstrainedQuery(query);

        // Integer division turns the offset into a page index: start 40 with limit 20 gives page
        // 2, and start 45 also gives 2. A limit of 0 or less yields null, which also avoids
        // dividing by zero.
        Integer page = query.getLimit() > 0 ? query.getStart() / query.getLimit() : null;

        return avManagement.getDeviceLog(getAvServiceAccountKey(), deviceId, sorts, query.getLimit(), page);
    }

    /**
     * Treats the session user's application account id as the company id and fetches that
     * company's AV service account key.
     */
    private String getAvServiceAccountKey() {
        ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
        ByteString companyId = IdUtil.idAsByteString(applicationAccountId.getId());
        return companyServicesService.getAvServiceAccountKey(companyId);
    }
}
