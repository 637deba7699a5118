/*
 * Exposes service operations for devices. It counts and lists a company's devices under a
 * ConstrainedQuery, optionally with risk-check or patch filters, and reads device details,
 * protection status, reinstall history and health reports. It also changes labels, policy
 * overrides, features, mirror exclusion, group membership and deletes devices. Almost every method
 * delegates directly to one injected service. Some operations take no company id from the request
 * and derive it from the current session's application account through getCompanyId. Company ids
 * are annotated with idInfo Company.class, the group target with Group.class, and device ids carry
 * their required operation.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.agent.AgentService;
import com.avast.bc.appservice.device.DeviceAppService;
import com.avast.bc.appservice.device.DeviceServiceAppService;
import com.avast.bc.appservice.device.model.AvComponentsResource;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceGroupAssignmentService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceViewConstrainedResult;
import com.avast.bc.device.PatchDeviceViewConstrainedResult;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceDetail;
import com.avast.bc.device.model.DeviceHealthReport;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.model.web.DataObjectResult;
import com.avast.bc.common.model.web.DataObjectValue;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Device.class)
public class DeviceWS {

  /**
   * The logged-in user is read from the session on every getCompanyId call and is not cached.
   */
  private final CurrentSession currentSession;
  private final DeviceService deviceService;
  private final DeviceServiceAppService deviceServiceAppService;
  private final DeviceGroupAssignmentService deviceGroupAssignmentService;
  private final CompanyServicesService companyServicesService;
  private final AgentService agentService;
  private final DeviceAppService deviceAppService;

  @Inject
  public DeviceWS(
    CurrentSession currentSession,
    DeviceService deviceService,
    DeviceServiceAppService deviceServiceAppService,
    DeviceGroupAssignmentService deviceGroupAssignmentService,
    CompanyServicesService companyServicesService,
    AgentService agentService,
    DeviceAppService deviceAppService
  ) {
    this.currentSession = currentSession;
    this.deviceService = deviceService;
    this.deviceServiceAppService = deviceServiceAppService;
    this.deviceGroupAssignmentService = deviceGroupAssignmentService;
    this.companyServicesService = companyServicesService;
    this.agentService = agentService;
    this.deviceAppService = deviceAppService;
  }

  @ServiceOperation
  public int getCountByCompanyAndConstraint(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
    ConstrainedQuery query
  ) {
    return deviceService.getCountByCompanyAndConstraint(companyId, query);
  }

  @ServiceOperation
  public DeviceViewConstrainedResult getViewByCompanyAndConstraint(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
    ConstrainedQuery query
  ) {
    // The three risk-check filters are passed as null, which is the same call
    // getViewByCompanyAndConstraintAndRiskCheck makes when all three of its filters are left null.
    return deviceService.getViewByCompanyAndConstraint(companyId, query,
      null /* withAnyRiskCheck */, null /* withAnyMutedRiskCheck */, null /* riskCheckType */);
  }

  @ServiceOperation
  public DeviceViewConstrainedResult getViewByCompanyAndConstraintAndRiskCheck(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
    ConstrainedQuery query,
    @Nullable Boolean withAnyRiskCheck,
    @Nullable Boolean withAnyMutedRiskCheck,
    @Nullable RiskCheckType riskCheckType
  ) {
    // Each filter may be null and is forwarded unchanged.
    return deviceService.getViewByCompanyAndConstraint(companyId, query,
      withAnyRiskCheck, withAnyMutedRiskCheck, riskCheckType);
  }

  @ServiceOperation
  public PatchDeviceViewConstrainedResult getViewByCompanyAndConstraintWithPatchFilters(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
    ConstrainedQuery query
  ) {
    // Uses the patch-specific view query, which returns a PatchDeviceViewConstrainedResult instead
    // of the general device view.
    return deviceService.getViewByCompanyAndPatchConstraint(companyId, query);
  }

  @ServiceOperation
  @RequiredPermission(operation = AuthorizedOperation.READ)
  public DataObjectResult<DataObjectValue<DevicePlatform>> getDevicePlatformList() {
    // Builds one entry per DevicePlatform constant in declaration order, so the total passed to
    // DataObjectResult always equals the number of constants.
    List<DataObjectValue<DevicePlatform>> platformList = new ArrayList<>();
    for (DevicePlatform platform : DevicePlatform.values()) {
      DataObjectValue<DevicePlatform> value = new DataObjectValue<>(platform);
      platformList.add(value);
    }
    return new DataObjectResult<>(platformList, platformList.size());
  }

  @ServiceOperation
  @RequiredPermission(operation = AuthorizedOperation.READ)
  public DeviceDetail getDetailByDeviceId(ByteString id) {
    // The company comes from the session, not from the request, so only devices of the caller's
    // own account are looked up.
    DeviceDetail deviceDetail = deviceAppService.getDeviceDetail(getCompanyId(), id);
    // A null mirror flag is reported as false, so the client receives a boolean rather than null.
    if (deviceDetail.getMirror() == null) {
      deviceDetail.setMirror(false);
    }
    return deviceDetail;
  }

  @ServiceOperation
  @RequiredPermission(operation = AuthorizedOperation.READ)
  public AvComponentsResource getProtectionStatusByDeviceId(ByteString deviceId) {
    // Scoped by the session's company id, like the other deviceServiceAppService calls below.
    return deviceServiceAppService.getAvComponentsByDeviceId(getCompanyId(), deviceId);
  }

  @ServiceOperation
  public void updateOverridePolicyComponents(
    @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString deviceId,
    boolean overridePolicyComponents
  ) {
    deviceServiceAppService.updateOverridePolicyComponents(getCompanyId(), deviceId, overridePolicyComponents);
  }

  @ServiceOperation
  public void updateDeviceFeatures(
    @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString deviceId,
    BCLicenseFeature[] featuresToInstall,
    BCLicenseFeature[] featuresToUninstall
  ) {
    // Both arrays are wrapped as fixed-size lists backed by the arrays; a null array throws
    // NullPointerException in Arrays.asList before the service is reached.
    deviceServiceAppService.updateDeviceFeatures(getCompanyId(), deviceId,
      Arrays.asList(featuresToInstall), Arrays.asList(featuresToUninstall));
  }

  /**
   * Derives the company id from the current user's application account, converting its id to a
   * ByteString with IdUtil. Operations that use it act on the caller's account rather than on an
   * id named in the request.
   */
  private ByteString getCompanyId() {
    ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
    return IdUtil.idAsByteString(applicationAccountId.getId());
  }

  @ServiceOperation
  public Optional<DeviceDetail> updateDeviceLabel(
    @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString deviceId,
    String label
  ) {
    // No company id is passed here; the Optional result is returned as DeviceService produces it.
    return deviceService.updateDeviceLabel(deviceId, label);
  }

  @ServiceOperation
  public void updateMirrorExclusion(
    @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Device.class) ByteString deviceId,
    MirrorExclusion mirrorExclusion
  ) {
    // The company comes from the session; the device id is checked for UPDATE with Device as its
    // id type.
    deviceAppService.updateMirrorExclusion(getCompanyId(), deviceId, mirrorExclusion);
  }

  @ServiceOperation
  public boolean batchUpdateDeviceGroup(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Group.class) ByteString targetGroupId,
    @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] deviceIds,
    ByteString companyId
  ) {
    // The id array is collected into a set, so duplicate device ids collapse to one before
    // reassignment; the returned boolean is the service's result.
    return deviceGroupAssignmentService.batchUpdateDeviceGroup(Stream.of(deviceIds).collect(Collectors.toSet()), targetGroupId);
  }

  @ServiceOperation
  public void deleteDevices(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
    @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString[] deviceIds
  ) {
    // Ids are passed as a list view of the array, so order and duplicates are kept.
    deviceService.delete(companyId, Arrays.asList(deviceIds));
  }

  @ServiceOperation
  public ReinstallHistoryView getReinstallHistoryByDevice(
    @RequiredPermission(operation = AuthorizedOperation.READ) ByteString deviceId) {
    return agentService.getReinstallHistoryByDevice(deviceId);
  }

  @ServiceOperation
  public Set<ProductEdition> getActiveLicenseProducts(@Named("companyId") ByteString companyId) {
    return companyServicesService.getCompanyProducts(companyId);
  }

  @ServiceOperation
  public DeviceHealthReport getDeviceHealthReportByCompanyId(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
    // The health report covers the whole company named by the READ-checked id.
    return deviceService.getDeviceHealthReportByCompanyId(companyId);
  }
}
