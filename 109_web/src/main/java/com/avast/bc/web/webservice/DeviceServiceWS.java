/*
 * Exposes service operations that install, uninstall and list endpoint services such as AV, patch
 * and VPN on the device behind a station, and that fetch that device. Every operation first maps
 * the station id to a device id through AvService. A station may not have a device id yet: install
 * and uninstall then do nothing, while the service overview throws. Install builds a default
 * request per service type in getDefaultInstallationRequest and passes it to DeviceServicesService
 * together with the station's company id. Uninstall passes the service enum through unchanged.
 */
package com.avast.bc.web.webservice;

import com.avast.avm.station.AvService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.model.Device;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.PatchInstallationRequest;
import com.avast.bc.product.installation.ServiceInstallationRequest;
import com.avast.bc.product.installation.VpnInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.DeviceServiceOverviewResource;
import com.avast.bc.web.webservice.model.DeviceServiceResource;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Station is the permission area, and each stationId parameter declares its own required
 * operation: UPDATE for changes and READ for lookups.
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Station.class)
public class DeviceServiceWS {

  /**
   * All collaborators are injected once through the constructor and never reassigned.
   */
  private final DeviceService deviceService;
  private final DeviceServicesService deviceServicesService;
  private final StationService stationService;
  private final AvService avService;

  @Inject
  public DeviceServiceWS(
    DeviceService deviceService,
    DeviceServicesService deviceServicesService,
    StationService stationService,
    AvService avService
  ) {
    this.deviceService = deviceService;
    this.deviceServicesService = deviceServicesService;
    this.stationService = stationService;
    this.avService = avService;
  }

  @ServiceOperation
  public void installService(
    @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString stationId,
    EndpointService service
  ) {
    // The device id is resolved before the station lookup; null means the station has no device
    // yet.
    ByteString deviceId = avService.getDeviceId(stationId);
    Station station = stationService.getIfExists(stationId);

    // there may not yet be a device_id for station
    if (deviceId != null) {
      // Only the service type selects the request; a type other than AV, PATCH or VPN throws
      // before anything is sent for installation.
      ServiceInstallationRequest installationRequest = getDefaultInstallationRequest(service);
      // The company id comes from the stored station record, not from the caller.
      deviceServicesService.installService(station.getCompanyId(), deviceId, installationRequest);
    }
  }

  @ServiceOperation
  public void uninstallService(
    @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString stationId,
    EndpointService service
  ) {
    // Unlike installService, this uses get, and the lookup runs before the device id check, so it
    // happens even when nothing is uninstalled.
    Station station = stationService.get(stationId);

    ByteString deviceId = avService.getDeviceId(stationId);
    // there may not yet be a device_id for station
    if (deviceId != null) {
      // No request object is built for removal; the service enum itself identifies what to
      // uninstall.
      deviceServicesService.uninstallService(station.getCompanyId(), deviceId, service);
    }
  }

  @ServiceOperation
  public DeviceServiceOverviewResource getServiceByDeviceId(
    @RequiredPermission(operation = AuthorizedOperation.READ) ByteString stationId
  ) {
    ByteString deviceId = avService.getDeviceId(stationId);
    // Here a missing device id is an error, not a no-op; the message shows the station id in hex
    // via IdUtil.
    if (deviceId == null) {
      throw new BusinessConsoleException(String.format("Unknown stationId [%s]", IdUtil.idAsHexString(stationId)));
    }
    DeviceServiceOverviewResource resource = new DeviceServiceOverviewResource();
    resource.setDeviceId(deviceId);

    // Each record is reduced to its type and status; an empty list yields a resource that carries
    // only the device id.
    List<DeviceServiceRecord> deviceServices = deviceServicesService.getServiceRecords(deviceId);
    deviceServices.forEach(record -> resource.addService(new DeviceServiceResource(record.getType(), record.getStatus())));

    return resource;
  }

  @ServiceOperation
  public Device getDevice(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString stationId) {
    ByteString deviceId = avService.getDeviceId(stationId);
    // An absent device is returned as null rather than as an empty Optional.
    return deviceService.getById(deviceId).orElse(null);
  }

  /**
   * Maps a service type to its default installation request: AV gets new
   * AvInstallationRequest(EDITION_3, false, RELEASE), while PATCH and VPN use their DEFAULT
   * constants. Any other value throws BusinessConsoleException with the service name in the
   * message.
   */
  private ServiceInstallationRequest getDefaultInstallationRequest(EndpointService service) {
    switch (service) {
      case AV:
        return new AvInstallationRequest(ProductEdition.EDITION_3, false, BuildType.RELEASE);
      case PATCH:
        return PatchInstallationRequest.DEFAULT;
      case VPN:
        return VpnInstallationRequest.DEFAULT;
      default:
        throw new BusinessConsoleException(String.format("Unsupported service [%s]", service));
    }
  }

}
