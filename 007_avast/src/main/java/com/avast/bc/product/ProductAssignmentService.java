/*
 * Turns a DeviceEditionRequest into a DeviceServicesChange and carries it out through
 * DeviceServicesService. getChangesToApply loads the devices and their current service records for
 * every requested id in one batch. It drops ids with no loaded device, then checks each remaining
 * entry against the device's platform and records. Each entry resolves to an install, edition
 * change, activation, deactivation or uninstall, or to nothing when no call is needed.
 * changeProducts runs the resulting activations first, then deactivations, then uninstalls.
 */
package com.avast.bc.product;

import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.product.model.ActivationType;
import com.avast.bc.product.model.DeviceServicesChange;
import com.avast.bc.product.model.DeviceServicesChange.EditionActivation;
import com.avast.bc.product.model.DeviceServicesChange.Service;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.product.resource.DeviceEditionRequest;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProductAssignmentService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProductAssignmentService.class);

    private final DeviceServicesService deviceServicesService;
    private final DeviceService deviceService;
    /**
     * Holds the DeviceServicesService method for each ActivationType that resolveActivation can
     * choose. changeProducts looks the method up by that type; the map is immutable and built once
     * in the constructor.
     */
    final Map<ActivationType, Activator> activators;

    public ProductAssignmentService(DeviceServicesService deviceServicesService, DeviceService deviceService) {
        this.deviceServicesService = deviceServicesService;
        this.deviceService = deviceService;

        // Each method reference is adapted to Activator's (companyId, deviceId, edition)
        // signature.
        activators = ImmutableMap.of(
                ActivationType.INSTALL, deviceServicesService::installService,
                ActivationType.EDITION_CHANGE, deviceServicesService::changeEdition,
                ActivationType.ACTIVATION, deviceServicesService::activateService
        );
    }

    /**
     * Applies the requested activations (install, edition change or activation), deactivations and uninstalls
     * to the devices of the company.
     */
    public void changeProducts(ByteString companyId, DeviceEditionRequest requestedState) {
        // The whole change set is worked out before any service call, so every decision is based
        // on the device state from before this request.
        DeviceServicesChange changesToApply = getChangesToApply(requestedState);

        // Activations run before deactivations and uninstalls; within each set the iteration order
        // is whatever the set yields.
        changesToApply.getToActivate().forEach(it ->
                activators.get(it.getActivationType()).execute(companyId, it.getDeviceId(), it.getEdition()));

        changesToApply.getToDeactivate().forEach(it ->
                deviceServicesService.disableDeviceService(it.getDeviceId(), it.getService()));

        changesToApply.getToUninstall().forEach(it ->
                deviceServicesService.uninstallService(companyId, it.getDeviceId(), it.getService()));
    }

    public DeviceServicesChange getChangesToApply(DeviceEditionRequest requestedChanges) {
        // Every device id mentioned anywhere in the request, used for a single batch lookup of
        // service records and of devices.
        Set<ByteString> deviceIds = requestedChanges.getAllIds();
        Map<ByteString, List<DeviceServiceRecord>> deviceEditionsMap = deviceServicesService.getDeviceServices(deviceIds);
        // Collectors.toMap throws IllegalStateException on a duplicate key, so getByIds must not
        // return the same id twice.
        Map<ByteString, Device> devices = deviceService.getByIds(deviceIds).stream()
                .collect(Collectors.toMap(ByteStringPersistable::getId, x -> x));

        // Devices for which activation is requested but the requested state is not present will be treated as an install.
        Set<EditionActivation> activations = StreamEx.of(requestedChanges.getToActivate().entrySet())
                .flatMap(editionActivation -> StreamEx.of(editionActivation.getValue())
                        .filter(devices::containsKey)
                        .mapPartial(device -> resolveActivation(
                                devices.get(device),
                                editionActivation.getKey(),
                                deviceEditionsMap.getOrDefault(device, Collections.emptyList())
                        )))
                .toSet();

        // Only devices whose record of that service is uninstallable and not disabled by the user
        // produce a deactivation.
        Set<Service> deactivations = StreamEx.of(requestedChanges.getToDeactivate().entrySet())
                .flatMap(services -> StreamEx.of(services.getValue())
                        .filter(devices::containsKey)
                        .mapPartial(device -> resolveDeactivation(
                                services.getKey(),
                                deviceEditionsMap.getOrDefault(device, Collections.emptyList())
                        )))
                .toSet();

        // Unlike deactivation, uninstall does not look at whether the user disabled the service.
        Set<Service> uninstalls = StreamEx.of(requestedChanges.getToUninstall().entrySet())
                .flatMap(services -> StreamEx.of(services.getValue())
                        .filter(devices::containsKey)
                        .mapPartial(device -> resolveUninstall(
                                services.getKey(),
                                deviceEditionsMap.getOrDefault(device, Collections.emptyList())
                        )))
                .toSet();

        return new DeviceServicesChange(activations, deactivations, uninstalls);
    }

    /**
     * Picks the activation type from the device's current records. For example, an ACTIVATED
     * record with a different edition gives EDITION_CHANGE, and a ready record that is not
     * ACTIVATED gives ACTIVATION.
     */
    private Optional<EditionActivation> resolveActivation(Device device, ProductEdition editionToActivate, List<DeviceServiceRecord> currentServices) {
        // The platform check comes first, so an unsupported device is skipped even if a record for
        // the service already exists.
        if (!editionToActivate.getEndpointService().isPlatformSupported(device.getPlatform())) {
            LOGGER.info("device id [{}] skipped for activation, the service [{}] is not supported for [{}]",
                    device.getId(), editionToActivate.getEndpointService(), device.getPlatform());

            return Optional.empty();
        }

        // Only ready records count; if several ready records of the service exist, findAny may
        // return any of them.
        Optional<DeviceServiceRecord> maybeService = currentServices.stream()
                .filter(it -> it.getType() == editionToActivate.getEndpointService() && it.getStatus().isReady())
                .findAny();

        if (maybeService.isPresent()) {
            DeviceServiceRecord service = maybeService.get();
            if (service.getEdition() == editionToActivate && service.getStatus() == ServiceStatus.ACTIVATED) {
                return Optional.empty(); // we're already in the correct state
            } else if (service.getEdition() != editionToActivate && service.getStatus() == ServiceStatus.ACTIVATED) {
                return Optional.of(new EditionActivation(device.getId(), editionToActivate, ActivationType.EDITION_CHANGE));
            } else {
                return Optional.of(new EditionActivation(device.getId(), editionToActivate, ActivationType.ACTIVATION));
            }
        } else {
            // No ready record of this service on the device, so the edition is installed rather
            // than activated.
            return Optional.of(new EditionActivation(device.getId(), editionToActivate, ActivationType.INSTALL));
        }
    }

    /**
     * The device id comes from the matching record, not from the request, and an empty record list
     * yields empty.
     */
    private Optional<Service> resolveUninstall(EndpointService service, List<DeviceServiceRecord> currentServices) {
        return currentServices.stream()
                .filter(it -> it.getType() == service && it.getStatus().isUninstallable())
                .map(it -> new Service(it.getDeviceId(), service))
                .findAny();
    }

    private Optional<Service> resolveDeactivation(EndpointService service, List<DeviceServiceRecord> currentServices) {
        return currentServices.stream()
                .filter(it -> it.getType() == service && it.getStatus().isUninstallable())
                .filter(it -> !it.isDisabledByUser())
                .map(it -> new Service(it.getDeviceId(), service))
                .findAny();
    }

    /**
     * Common shape of the three DeviceServicesService activation calls stored in activators.
     */
    interface Activator {
        void execute(ByteString companyId, ByteString deviceId, ProductEdition edition);
    }
}
