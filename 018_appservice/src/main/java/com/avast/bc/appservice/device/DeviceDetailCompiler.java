/*
 * Builds a DeviceDetail from a stored DeviceDetailView plus device management data, group
 * hierarchy, license usage and AV status. convertAndEnrich converts first, then runs
 * enrichSubscriptions and enrichVersions, each filling more fields on the same result object. The
 * company id taken from the source drives the group, license and AV account lookups.
 */
package com.avast.bc.appservice.device;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvAutoUpdateSetting;
import com.avast.bc.avm.model.AvStatus;
import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.AgentReleaseInfoStore;
import com.avast.bc.device.model.DeviceDetail;
import com.avast.bc.device.model.DeviceDetailConverter;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.device.model.DeviceProductSubscriptionStatus;
import com.avast.bc.dm.DeviceManagement;
import com.avast.bc.group.GroupService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.dm.model.DmDeviceDetail;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@Named
public class DeviceDetailCompiler {

  private final ProductLicenseService productLicenseService;
  private final GroupService groupService;
  private final AgentReleaseInfoStore agentReleaseInfoStore;
  private final AvManagement avManagement;
  private final CompanyServicesService companyServicesService;
  private final DeviceManagement deviceManagement;

  @Inject
  public DeviceDetailCompiler(ProductLicenseService productLicenseService,
                              GroupService groupService,
                              AgentReleaseInfoStore agentReleaseInfoStore,
                              AvManagement avManagement,
                              CompanyServicesService companyServicesService,
                              DeviceManagement deviceManagement) {
    this.productLicenseService = productLicenseService;
    this.groupService = groupService;
    this.agentReleaseInfoStore = agentReleaseInfoStore;
    this.avManagement = avManagement;
    this.companyServicesService = companyServicesService;
    this.deviceManagement = deviceManagement;
  }

  public DeviceDetail convertAndEnrich(DeviceDetailView source) {
    ByteString companyId = source.getCompanyId();
    ByteString deviceId = source.getId();
    // Device management detail is fetched by device id and merged with the view by the converter.
    DmDeviceDetail dmDeviceDetail = deviceManagement.getDeviceDetail(deviceId);
    DeviceDetail result = DeviceDetailConverter.convert(source, dmDeviceDetail);
    // Hierarchy is computed from the company and the device's own group id.
    result.setGroupHierarchy(groupService.computeGroupHierarchy(companyId, source.getGroupId()));
    enrichSubscriptions(result, companyId);
    enrichVersions(result, companyId);
    return result;
  }

  /**
   * Builds one subscription status per edition on the device. Expired mirrors the edition's
   * suspended flag, and trial is set when the company has any trial license usage for that
   * edition. Example: trial usage for edition X marks every X entry on the device as trial.
   */
  private void enrichSubscriptions(DeviceDetail result, ByteString companyId) {
    List<ProductLicenseUsage> licenseUsages = productLicenseService.getLicenseUsage(companyId);

    // Collecting into a set collapses several trial usages of the same edition into one entry.
    Set<ProductEdition> trialEndpointServiceEditions = StreamEx.of(licenseUsages)
        .filter(ProductLicenseUsage::isTrial)
        .map(ProductLicenseUsage::getProductEdition)
        .toSet();

    List<DeviceProductSubscriptionStatus> subscriptionStatuses = StreamEx.of(result.getEndpointServiceEditionWithStatuses())
        .map(codeWithStatus -> new DeviceProductSubscriptionStatus.Builder(codeWithStatus.getEndpointServiceEdition())
            .withExpired(codeWithStatus.isSuspended())
            .withTrial(trialEndpointServiceEditions.contains(codeWithStatus.getEndpointServiceEdition()))
            .build())
        .toList();

    result.setProductSubscriptionStatuses(subscriptionStatuses);
  }

  /**
   * Returns without touching any version field when either argument is null.
   */
  private void enrichVersions(DeviceDetail result, ByteString companyId) {
    if (result == null || companyId == null) {
      return;
    }

    String avmAccountKey = companyServicesService.getAvServiceAccountKey(companyId);

    // Both AV reads use the same account key and device id.
    AvStatus avStatus = avManagement.getAvStatus(avmAccountKey, result.getId());
    AvAutoUpdateSetting avAutoUpdateSetting = avManagement.getAvAutoUpdateSetting(avmAccountKey, result.getId());

    // The device platform decides how versions are rendered; ReleaseInfoViewCompiler asserts that
    // both the status and the platform are non-null.
    result.setAbProductVer(ReleaseInfoViewCompiler.compileAvProduct(avStatus, result.getPlatform()));
    result.setProductVerAutoUpdate(avAutoUpdateSetting.isAutoUpdateProgram());
    result.setAbVirDefVer(ReleaseInfoViewCompiler.compileAvVps(avStatus, result.getPlatform()));
    result.setVirDefVerAutoUpdate(avAutoUpdateSetting.isAutoUpdateVps());
    // The agent version comes from the release info store by device id, independent of the AV
    // status.
    result.setAgentVersion(agentReleaseInfoStore.compileAgentView(result.getId()));
  }

}
