/*
 * Reads and resolves a device's virus chest through AvManagement, turning a grid-style
 * ConstrainedQuery into a file name filter, a sort list, a page size and a page number. Both
 * operations get the AV service account key from the company of the current session user, not from
 * the device id passed in.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvVirusChestConstrainedResult;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.model.Device;
import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(VirusChest.class)
public class VirusChestWS {

  private final CurrentSession currentSession;
  private final AvManagement avManagement;
  private final CompanyServicesService companyServicesService;

  @Inject
  public VirusChestWS(CurrentSession currentSession, AvManagement avManagement, CompanyServicesService companyServicesService) {
    this.currentSession = currentSession;
    this.avManagement = avManagement;
    this.companyServicesService = companyServicesService;
  }

  @ServiceOperation
  public AvVirusChestConstrainedResult getByCompanyAndDeviceAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Device.class) final ByteString deviceId,
                                                             ConstrainedQuery query) {
    final String fileName;
    // Only the first filter is read, and only when its field is exactly "fileName"; any other
    // filter, or a fileName filter placed later, leaves fileName passed as null.
    if (query.getFilter().length > 0 && query.getFilter()[0].getField().equals("fileName")) fileName = query.getFilter()[0].getValue();
    else fileName = null;

    final List<String> sorts = ConstrainedQueryHelper.getSortsFromConstrainedQuery(query);
    final Integer page;
    // Turns the row offset into a zero-based page index by integer division. Example: start 40
    // with limit 20 gives page 2, and start 45 also gives page 2. A limit of 0 or below leaves
    // page null, which also avoids dividing by zero.
    if (query.getLimit() > 0) page = query.getStart() / query.getLimit();
    else page = null;

    return avManagement.getVirusChest(getAvServiceAccountKey(), deviceId, fileName, sorts, query.getLimit(), page);
  }

  @ServiceOperation
  public void solveDeviceVirusChest(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Device.class) final ByteString deviceId,
                                    @RequiredPermission(operation = AuthorizedOperation.UPDATE) final ByteString[] toDelete,
                                    @RequiredPermission(operation = AuthorizedOperation.UPDATE) final ByteString[] toRestore) {
    // Both id arrays are wrapped as fixed-size list views and handed to AvManagement together in
    // one call.
    avManagement.solveVirusChest(getAvServiceAccountKey(), deviceId, Arrays.asList(toDelete), Arrays.asList(toRestore));
  }

  private String getAvServiceAccountKey() {
    // The session user's application account id is converted to a ByteString so it can be used as
    // the company id for the key lookup.
    final ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
    final ByteString companyId = IdUtil.idAsByteString(applicationAccountId.getId());
    return companyServicesService.getAvServiceAccountKey(companyId);
  }
}
