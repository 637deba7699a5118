package com.avast.bc.device.connector;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.dm.model.ConfiguredServiceInstallation;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

/**
 * Interface for manipulating with installed services.
 */
public interface ServiceInstallationService {

    /**
     * Install a service on the given devices.
     *
     * @param deviceIds devices for which to install the service
     * @param service       the service to be installed
     * @param configuration the configuration object
     */
    void installService(Set<ByteString> deviceIds, EndpointService service, ServiceInstallationConfiguration configuration);

    /**
     * Uninstall the service from the device.
     *
     * @param deviceId device on which to uninstall the service
     * @param service  the service to be removed
     */
    void uninstallService(ByteString deviceId, EndpointService service);

    /**
     * Uninstall the agent from the device.
     *
     * @param deviceId device ID
     */
    void uninstallAgent(ByteString deviceId);

    /**
     * Delete the agent of the given device.
     *
     * @param deviceId device ID
     */
    void deleteAgent(ByteString deviceId);

    /**
     * Enable all services on the device.
     *
     * @param deviceId device ID
     */
    void enableAllServices(ByteString deviceId);

    /**
     * Enable a single service on the device.
     *
     * @param deviceId device ID
     * @param service  the service to be enabled
     */
    void enableService(ByteString deviceId, EndpointService service);

    /**
     * Disable a single service on the device.
     *
     * @param deviceId device ID
     * @param service  the service to be disabled
     */
    void disableService(ByteString deviceId, EndpointService service);

    /**
     * Return the services that are configured to be installed on the device.
     *
     * @param deviceId device ID
     * @return configured service installations
     */
    List<ConfiguredServiceInstallation> getConfiguredServices(ByteString deviceId);

}
