/*
 * Translates between the device components resource and license features. Two methods split a
 * request's component list into features to install and features to uninstall, using each
 * component's installed flag. A third method builds a DeviceComponents response from a station's
 * protection status. When BCLicenseFeature.fromName rejects a name with IllegalArgumentException,
 * the error is rethrown as BadRequestException with the same message. The bean is stateless.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.Component;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceComponents;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.product.model.ProductView;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public class DeviceComponentsConverter {

    /**
     * Keeps only the components flagged installed and maps each name to a feature, keeping list
     * order. For example, [file_shield installed, mail_shield not installed] yields a single
     * feature, built from the first name. An empty component list gives an empty result, and one
     * unknown name fails the whole call.
     */
    public List<BCLicenseFeature> getFeaturesToInstall(DeviceComponents deviceComponents) {
        ArgumentAssertion.mustNotBeNull(deviceComponents, "DeviceComponents");
        ArgumentAssertion.mustNotBeNull(deviceComponents.getComponents(), "DeviceComponents");
        try {
            return deviceComponents.getComponents().stream()
                    .filter(component -> component.isInstalled())
                    .map(component -> BCLicenseFeature.fromName(component.getName()))
                    .collect(Collectors.toList());
        } catch (IllegalArgumentException e) {
            throw new BadRequestException(e.getMessage());
        }
    }

    /**
     * Same as getFeaturesToInstall with the filter inverted. If both methods are called on the
     * same input, every component lands in exactly one of the two lists.
     */
    public List<BCLicenseFeature> getFeaturesToUnInstall(DeviceComponents deviceComponents) {
        ArgumentAssertion.mustNotBeNull(deviceComponents, "DeviceComponents");
        ArgumentAssertion.mustNotBeNull(deviceComponents.getComponents(), "DeviceComponents");

        try {
            return deviceComponents.getComponents().stream()
                    .filter(component -> !component.isInstalled())
                    .map(component -> BCLicenseFeature.fromName(component.getName()))
                    .collect(Collectors.toList());
        } catch (IllegalArgumentException e) {
            throw new BadRequestException(e.getMessage());
        }
    }

    public DeviceComponents convert(String deviceId, DeviceIdType deviceIdType, StationProtectionStatus stationProtectionStatus) {
        ArgumentAssertion.mustNotBeNull(deviceId, "deviceId");
        ArgumentAssertion.mustNotBeNull(deviceIdType, "DeviceIdType");
        ArgumentAssertion.mustNotBeNull(stationProtectionStatus, "stationProtectionStatus");
        ArgumentAssertion.mustNotBeNull(stationProtectionStatus.getProducts(), "stationProducts");
        // The products are copied into a list so they can be counted and indexed. More than one
        // product is an error, and zero products gives a resource with an empty component list.
        List<ProductView> productViews = stationProtectionStatus.getProducts().stream().collect(Collectors.toList());
        if (productViews.size() > 1) {
            throw new BusinessConsoleException("Expected ONE product on a station, but got [" + productViews.size() + "]");
        }

        List<Component> componentList = Lists.newArrayList();
        if (!productViews.isEmpty()) {
            ProductView productView = productViews.get(0);

            // Each feature view becomes a Component, and the view's safe flag fills the
            // component's enabled slot.
            productView.getFeatures().stream().map(featureView -> new Component(featureView.getFeature().getName(),
                    featureView.isInstalled(),
                    featureView.isInstallable(),
                    featureView.isSafe()))
                    .forEach(componentList::add);
        }
        // overrideStatus is taken from the status's isOverridePolicyComponents flag, not from any
        // component.
        return new DeviceComponents(deviceId, deviceIdType, stationProtectionStatus.isOverridePolicyComponents(), componentList);
    }
}
