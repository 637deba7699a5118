/*
 * Reads and changes a device's AV components through AvManagement. Each public method first
 * resolves the company's AV service account key, then calls AvManagement with that key and the
 * device id. getAvComponentsByDeviceId reshapes the returned components into a resource with a
 * single product named "AV".
 */
package com.avast.bc.appservice.device;

import com.avast.bc.appservice.device.model.AvComponentsResource;
import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvComponent;
import com.avast.bc.avm.model.AvComponents;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.product.model.FeatureView;
import com.avast.bc.product.model.ProductView;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceServiceAppService {

  private final CompanyServicesService companyServicesService;
  private final AvManagement avManagement;

  @Inject
  public DeviceServiceAppService(CompanyServicesService companyServicesService,
                                 AvManagement avManagement) {
    this.companyServicesService = companyServicesService;
    this.avManagement = avManagement;
  }

  public AvComponentsResource getAvComponentsByDeviceId(ByteString companyId, ByteString deviceId) {
    String accountKey = companyServicesService.getAvServiceAccountKey(companyId);
    AvComponents avComponents = avManagement.getAvComponents(accountKey, deviceId);
    return mapDeviceStatusToDeviceProtectionStatus(avComponents);
  }

  /**
   * The boolean is forwarded unchanged as the device's override-policy setting.
   */
  public void updateOverridePolicyComponents(ByteString companyId, ByteString deviceId, boolean overridePolicyComponents) {
    String accountKey = companyServicesService.getAvServiceAccountKey(companyId);
    avManagement.updateOverridePolicyComponents(accountKey, deviceId, overridePolicyComponents);
  }

  /**
   * Install and uninstall lists are forwarded unchanged in one call.
   */
  public void updateDeviceFeatures(ByteString companyId, ByteString deviceId, List<BCLicenseFeature> featuresToInstall, List<BCLicenseFeature> featuresToUninstall) {
    String accountKey = companyServicesService.getAvServiceAccountKey(companyId);
    avManagement.updateDeviceFeatures(accountKey, deviceId, featuresToInstall, featuresToUninstall);
  }

  /**
   * The product is added to the resource before its features are filled; this works because the
   * resource holds the same ProductView instance that is filled below. Features keep the order of
   * the components.
   */
  private AvComponentsResource mapDeviceStatusToDeviceProtectionStatus(AvComponents avComponents) {
    AvComponentsResource deviceProtectionStatus = new AvComponentsResource();
    ProductView productView = new ProductView();
    productView.setName("AV");
    deviceProtectionStatus.setProducts(Collections.singletonList(productView));
    List<FeatureView> featureViewList = new ArrayList<>();
    for (AvComponent component : avComponents.getComponents()) {
      // The feature and its group are both derived from the component name; the last FeatureView
      // argument is always null here.
      FeatureView featureView = new FeatureView(BCLicenseFeature.fromName(component.getName()), BCLicenseFeature.fromName(component.getName()).getGroup(),
        component.isEnabled(), component.isInstallable(), component.isInstalled(), null);
      featureViewList.add(featureView);
    }
    productView.setFeatures(featureViewList);
    // The override flag is copied from AvComponents, not derived from the individual components.
    deviceProtectionStatus.setOverridePolicyComponents(avComponents.isOverrideStatus());
    return deviceProtectionStatus;
  }
}
