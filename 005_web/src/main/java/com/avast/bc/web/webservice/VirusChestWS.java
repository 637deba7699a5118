/*
 * Serves virus chest entries as service operations and passes each call straight to the injected
 * VirusChestService. Reads return a single entry by id, or a station's entries within a company
 * filtered by a query. solveVirusChest takes one id array of entries to delete and one of entries
 * to restore, and turns both into lists before the call.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.web.VirusChestConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.service.main.VirusChestService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Web Service for VirusChest
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(VirusChest.class)
public class VirusChestWS {

    private final VirusChestService virusChestService;

    @Inject
    public VirusChestWS(VirusChestService virusChestService) {
        this.virusChestService = virusChestService;
    }

    /**
     * The permission is declared at method level with no idInfo, so it falls under the class area,
     * VirusChest.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public VirusChest get(ByteString id) {
        return virusChestService.get(id);
    }

    /**
     * Both ids declare READ with their own id kind; the query is forwarded unchanged and the
     * result comes back as a VirusChestConstrainedResult.
     */
    @ServiceOperation
    public VirusChestConstrainedResult getByCompanyAndStationAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) ByteString stationId, ConstrainedQuery query) {
        return virusChestService.getByCompanyAndStationAndConstraint(companyId, stationId, query);
    }

    /**
     * The station requires READ while both id arrays require UPDATE in the VirusChest area; the
     * returned list is the service's result.
     */
    @ServiceOperation
    public List<VirusChest> solveVirusChest(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) com.google.protobuf.ByteString stationId,
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) com.google.protobuf.ByteString[] toDelete,
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) com.google.protobuf.ByteString[] toRestore) {
        // Arrays.asList wraps each array without copying and throws NullPointerException on a null
        // array, so empty arrays must be sent when nothing is to be deleted or restored.
        return virusChestService.solveVirusChest(stationId, Arrays.asList(toDelete), Arrays.asList(toRestore));
    }
}
