/*
 * Serves the deprecated OS list and starts deprecated OS housekeeping for one company, both by
 * plain delegation. The list call takes no id and carries no permission annotation. Housekeeping
 * declares READ permission with Company as the id type.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.appservice.device.DeprecatedOsHouseKeep;
import com.avast.bc.company.model.Company;
import com.avast.bc.deprecatedos.DeprecatedOsService;
import com.avast.bc.deprecatedos.model.DeprecatedOs;
import com.avast.bc.deprecatedos.model.DeprecatedOsView;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(DeprecatedOs.class)
public class DeprecatedOsWS {
    private final CurrentSession currentSession;

    private final DeprecatedOsService deprecatedOsService;

    private final DeprecatedOsHouseKeep deprecatedOsHouseKeep;

    @Inject
    public DeprecatedOsWS(CurrentSession currentSession, DeprecatedOsService deprecatedOsService, DeprecatedOsHouseKeep deprecatedOsHouseKeep) {
        this.currentSession = currentSession;
        this.deprecatedOsService = deprecatedOsService;
        this.deprecatedOsHouseKeep = deprecatedOsHouseKeep;
    }

    /**
     * Returns the full list; this method applies no company or user filter.
     */
    @ServiceOperation
    public List<DeprecatedOsView> getDeprecatedOsList() {
        return deprecatedOsService.getDeprecatedOsList();
    }

    /**
     * The permission names Company as the id type rather than the class-level DeprecatedOs area.
     * companyId reaches performHouseKeepTask unchanged.
     */
    @ServiceOperation
    public void housekeep(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        deprecatedOsHouseKeep.performHouseKeepTask(companyId);
    }


}
