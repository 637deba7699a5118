/*
 * Keeps in-memory indexes of registered service objects, so a service can be found by its full or
 * simple name and mapped to its instance and to its own operation registry. Each registration
 * builds a descriptor from the object, initializes it and writes it into all four maps. Lookups
 * then read those maps and throw ServiceException for unknown entries.
 */
package com.avast.bc.web.jsonrpc;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRegistryImpl implements ServiceRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServiceRegistryImpl.class);

    private Map<String, ServiceDescriptor> fullNameIndex = Maps.newHashMap();
    /**
     * Maps each simple name to every descriptor that shares it. Two services with the same simple
     * name in different packages are both kept, and a lookup by that name then becomes ambiguous.
     */
    private Map<String, List<ServiceDescriptor>> shortNameIndex = Maps.newHashMap();

    private Map<ServiceDescriptor, ServiceOperationRegistry> operationRegistryIndex = Maps.newHashMap();
    private Map<ServiceDescriptor, Object> instanceIndex = Maps.newHashMap();

    @Override
    public void addService(Object service) {
        registerServiceInstance(service);
    }

    @Override
    public void addAllServices(List<Object> services) {
        services.forEach(this::registerServiceInstance);
    }

    @Override
    public ServiceDescriptor getDescriptor(String key) throws ServiceException {
        // Pattern.quote is needed because split takes a regex, and a bare dot would match every
        // character. For the key "a.b.Foo", shortName is "Foo"; for the key "Foo", it equals the
        // key itself.
        String[] packageNames = (key.split(Pattern.quote(".")));
        String shortName = packageNames[packageNames.length - 1];
        ServiceDescriptor descriptor = null;

        if (fullNameIndex.containsKey(key)) {
            descriptor = fullNameIndex.get(key);
        }
        // name is not fullName -> test if it is simple name
        if (descriptor == null && key.equals(shortName)) {
            if (shortNameIndex.containsKey(shortName)) {
                if (shortNameIndex.get(shortName).size() > 1) {
                    throw new ServiceException(
                            String.format("Ambiguous service name %s. Use fully qualified name instead.", key));
                }
                descriptor = shortNameIndex.get(shortName).get(0);
            }
        }

        if (descriptor == null) {
            throw new ServiceException(String.format("Unknown service %s.", key));
        }

        return descriptor;
    }

    @Override
    public ServiceOperationRegistry getOperationRegistry(ServiceDescriptor descriptor) throws ServiceException {
        ServiceOperationRegistry result = null;

        if (!operationRegistryIndex.containsKey(descriptor)) {
            throw new ServiceException(String.format("Unknown service descriptor %s.", descriptor));
        }

        result = operationRegistryIndex.get(descriptor);

        return result;
    }

    @Override
    public Object getServiceInstance(ServiceDescriptor serviceDescriptor) throws ServiceException {
        if (!instanceIndex.containsKey(serviceDescriptor)) {
            throw new ServiceException(String.format("Unknown service descriptor %s.", serviceDescriptor));
        }
        return instanceIndex.get(serviceDescriptor);
    }

    @Override
    public ImmutableCollection<ServiceDescriptor> getAllDescriptors() {
        // Returns a copy of the full-name index values in hash-map order, unaffected by later
        // registrations.
        return ImmutableList.copyOf(fullNameIndex.values());
    }

    protected void registerServiceInstance(Object service) {
        ServiceDescriptor serviceDescriptor = ServiceDescriptor.fromServiceInstance(service);
        // Initialization runs before any index is written, so a failure there leaves all four maps
        // untouched.
        serviceDescriptor.initialize();

        // The list is created on the first use of a simple name; later services with the same
        // simple name append to it.
        if (!shortNameIndex.containsKey(serviceDescriptor.getSimpleName())) {
            shortNameIndex.put(serviceDescriptor.getSimpleName(), new LinkedList<>());
        }
        shortNameIndex.get(serviceDescriptor.getSimpleName()).add(serviceDescriptor);
        fullNameIndex.put(serviceDescriptor.getFullName(), serviceDescriptor);

        instanceIndex.put(serviceDescriptor, service);

        // Each service gets its own operation registry, so operation names only need to be unique
        // within one service.
        ServiceOperationRegistryImpl operationRegistry = new ServiceOperationRegistryImpl();
        for (ServiceOperationDescriptor operationDescriptor : serviceDescriptor.getOperationDescriptors()) {
            operationRegistry.registerOperation(operationDescriptor);
        }
        operationRegistryIndex.put(serviceDescriptor, operationRegistry);

    }

    private class ServiceOperationRegistryImpl implements ServiceOperationRegistry {

        private Map<String, ServiceOperationDescriptor> operationIndex = Maps.newHashMap();


        public void registerOperation(ServiceOperationDescriptor operationDescriptor) {
            if (operationIndex.containsKey(operationDescriptor.getName())) {
                // Operations are keyed by name alone, so two methods sharing a name, such as
                // overloads, cannot both be registered, and registration fails with
                // UnsupportedOperationException.
                throw new UnsupportedOperationException(
                        "Service operation registry doesn't support method overloading.");
            }
            operationIndex.put(operationDescriptor.getName(), operationDescriptor);
        }

        @Override
        public ServiceOperationDescriptor getDescriptor(String key) throws ServiceOperationException {
            if (!operationIndex.containsKey(key)) {
                throw new ServiceOperationException(String.format("Unknown operation %s.", key));
            }
            return operationIndex.get(key);
        }
    }
}
