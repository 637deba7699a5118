package com.avast.bc.device;

import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.product.installation.ServiceInstallationRequest;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.riskcheck.model.RiskCheckSeverity;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.lang.Nullable;

/**
 * Services which are registered on certain device
 */
public interface DeviceServicesService {

    /**
     * Returns number of devices in a company and in a product and edition.
     * Both product and edition are queried in "starts with" way.
     *
     * @param companyId company ID
     * @param product   product identifier
     * @param edition   edition prefix
     */
    int countDevicesWithProductAndEdition(ByteString companyId, EndpointService product, @Nullable String edition);

    /**
     * Returns true if provided service is installed on specified device.
     */
    boolean isServiceOnDevice(ByteString deviceId, EndpointService service);

    /**
     * Returns true if provided service in provided state is installed on specified device.
     */
    boolean isServiceOnDevice(ByteString deviceId, EndpointService service, ServiceStatus... serviceStatuses);

    Collection<EndpointService> getServices(ByteString deviceId);

    List<DeviceServiceRecord> getServiceRecords(ByteString deviceId);

    Optional<ServiceStatus> getServiceStatus(ByteString deviceId, EndpointService service);

    Optional<ProductEdition> getServiceEdition(ByteString deviceId, EndpointService service);

    /**
     * Batch form keyed by device id, so callers avoid one lookup per device.
     */
    Map<ByteString, List<DeviceServiceRecord>> getDeviceServices(Set<ByteString> deviceIds);

    /**
     * Batch lookup limited to a single service across the given devices.
     */
    List<DeviceServiceRecord> getServiceRecords(Collection<ByteString> deviceIds, EndpointService service);

    /**
     * Installs management on device. Current assumption is that it is preconfigured for a group
     */
    void installService(ByteString companyId, ByteString deviceId, ServiceInstallationRequest serviceInstallationRequest);

    void installService(ByteString companyId, ByteString deviceId, ProductEdition productEdition);

    void uninstallService(ByteString companyId, ByteString deviceId, EndpointService serviceType);

    /**
     * Set form of installation for many devices in one company with a single request.
     */
    void installService(ByteString companyId, Set<ByteString> deviceIds, ServiceInstallationRequest serviceInstallationRequest);

    void activateService(ByteString companyId, ByteString deviceId, ProductEdition productEdition);

    void uninstallService(ByteString companyId, Set<ByteString> deviceIds, EndpointService serviceType);

    /**
     * Uninstall and delete are separate operations over the same company and device ids.
     */
    void uninstallAllDeviceServices(ByteString companyId, Collection<ByteString> deviceIds);

    void deleteAllDeviceServices(ByteString companyId, Collection<ByteString> deviceIds);

    void uninstallServicesFromDevice(ByteString deviceId);

    /**
     * Past-tense name and no company id, unlike uninstallService, which takes a company id.
     */
    void serviceUninstalledFromDevice(ByteString deviceId, EndpointService serviceType);

    void servicesUninstalledFromDevice(ByteString deviceId);

    void serviceRegisteredInManagementService(ByteString deviceId, EndpointService serviceType);

    void createDeviceServicesForNewlyCreatedDevice(Device device, Set<ProductEdition> productEditions);

    /**
     * Takes the record itself; clearEdition also clears its edition, and lets an already suspended
     * record pass for that.
     */
    void suspendDeviceService(DeviceServiceRecord deviceServiceRecord, boolean clearEdition);

    void disableDeviceService(ByteString deviceId, EndpointService endpointService);

    void updateAvServiceToNewDeviceId(ByteString oldDeviceId, ByteString newDeviceId);

    void updatedDeviceServiceHealth(ByteString deviceId, EndpointService service, RiskCheckSeverity severity);

    void changeEdition(ByteString companyId, ByteString deviceId, ProductEdition productEdition);

    Collection<DeviceServiceRecord> getByCompanyAndService(ByteString companyId, EndpointService endpointService);

    Collection<DeviceServiceRecord> getByCompanyAndEdition(ByteString companyId, ProductEdition edition);

    Collection<DeviceServiceRecord> getByCompanyAndServiceAndStatus(ByteString companyId, EndpointService endpointService, ServiceStatus status);

}
