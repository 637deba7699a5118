/*
 * Device operations that combine stored device data with AV management. Both methods resolve the
 * company's AV service account key through CompanyServicesService and pass it with the device id
 * to AvManagement. getDeviceDetail first builds the detail through DeviceDetailCompiler, then adds
 * the device's mirror exclusion from AvManagement.
 */
package com.avast.bc.appservice.device;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.model.DeviceDetail;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.group.model.MirrorExclusion;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class DeviceAppService {

  private final DeviceService deviceService;
  private final AvManagement avManagement;
  private final DeviceDetailCompiler deviceDetailCompiler;
  private final CompanyServicesService companyServicesService;

  public DeviceAppService(DeviceService deviceService,
                          AvManagement avManagement,
                          DeviceDetailCompiler deviceDetailCompiler,
                          CompanyServicesService companyServicesService) {
    this.avManagement = avManagement;
    this.deviceService = deviceService;
    this.deviceDetailCompiler = deviceDetailCompiler;
    this.companyServicesService = companyServicesService;
  }

  public void updateMirrorExclusion(ByteString companyId, ByteString deviceId, MirrorExclusion mirrorExclusion) {
    // Hands the exclusion for this one device to AvManagement under the company's account key.
    avManagement.solveMirrorExclusion(companyServicesService.getAvServiceAccountKey(companyId), deviceId, mirrorExclusion);
  }

  /**
   * The detail view is loaded by deviceId alone; companyId is used only to resolve the AV account
   * key for the mirror exclusion lookup.
   */
  public DeviceDetail getDeviceDetail(ByteString companyId, ByteString deviceId) {
    DeviceDetailView deviceDetailView = deviceService.getDetailViewByDeviceId(deviceId);
    DeviceDetail deviceDetail = deviceDetailCompiler.convertAndEnrich(deviceDetailView);
    deviceDetail.setMirrorExclusion(avManagement.getMirrorExclusion(companyServicesService.getAvServiceAccountKey(companyId), deviceId));
    return deviceDetail;
  }

}
