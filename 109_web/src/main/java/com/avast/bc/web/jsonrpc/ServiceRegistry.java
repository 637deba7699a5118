package com.avast.bc.web.jsonrpc;

import com.google.common.collect.ImmutableCollection;

import java.util.List;

/**
 * This interface serves to register available JSON-RPC services together with their operations and some details needed
 * to call the implementation.
 */
public interface ServiceRegistry {
    /**
     * The descriptor, the instance and the operations are indexed at once; a repeated operation
     * name within one service makes registration fail.
     */
    void addService(Object service);

    /**
     * Services are registered in list order, so a failure part way leaves the earlier ones
     * registered.
     */
    void addAllServices(List<Object> services);

    /**
     * Get descriptor (container of service name and its descriptors as stated in ServiceDescriptor interface) based on
     * the name passed as parameter
     */
    ServiceDescriptor getDescriptor(String name) throws ServiceException;

    /**
     * Gets instance of Service Operation Registry.
     */
    ServiceOperationRegistry getOperationRegistry(ServiceDescriptor serviceDescriptor) throws ServiceException;

    /**
     * Gets instance of the service implementation targeted by this descriptor.
     */
    Object getServiceInstance(ServiceDescriptor serviceDescriptor) throws ServiceException;

    /**
     * Gets list of all available service descriptors.
     */
    ImmutableCollection<ServiceDescriptor> getAllDescriptors();
}
