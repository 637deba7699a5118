/*
 * Describes one JSON-RPC service type and the operations it exposes. A descriptor is built from a
 * service class, or through fromServiceInstance from an instance whose service type a helper
 * resolves. initialize must then run before getOperationDescriptors returns anything but null. It
 * checks for ApplicationService, resolves member methods with classmate, picks the exposed ones
 * and builds an initialized ServiceOperationDescriptor for each; equality depends only on the
 * service class.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.web.util.ApplicationServiceMethodHelper;
import com.fasterxml.classmate.MemberResolver;
import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.ResolvedTypeWithMembers;
import com.fasterxml.classmate.TypeResolver;
import com.fasterxml.classmate.members.ResolvedMethod;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes a remote service with all its operations.
 *
 */
public class ServiceDescriptor {

    private static Logger logger = LoggerFactory.getLogger(ServiceDescriptor.class);

    private static final String NO_SERVICE_ERROR = "All services must be properly annotated. [%s]";

    /**
     * Resolves the service JSON-RPC descriptor from it's instance object.
     * @param service Service instance object.
     * @return Service descriptor for the given service instance.
     * @throws UnsupportedOperationException if the service instance is not JSON-RPC service implementation.
     */
    public static ServiceDescriptor fromServiceInstance(Object service) {
        // An empty result means the helper found no service type for the instance; the message
        // names the instance's runtime class.
        Optional<Class<?>> maybeServiceClazz = ApplicationServiceMethodHelper.resolveServiceClazz(service);
        if (!maybeServiceClazz.isPresent()) {
            throw new UnsupportedOperationException(String.format(NO_SERVICE_ERROR, service.getClass().getName()));
        }

        return new ServiceDescriptor(maybeServiceClazz.get());
    }

    private Class<?> serviceClass;

    /**
     * Null until initialize runs; afterwards an immutable list in resolution order.
     */
    private ImmutableList<ServiceOperationDescriptor> operationDescriptors;

    /**
     * Creates new JSON-RPC service descriptor from service interface class.
     * @param clazz Service interface class.
     */
    public ServiceDescriptor(Class<?> clazz) {
        this.serviceClass = clazz;
    }

    public String getSimpleName() {
        return serviceClass.getSimpleName();
    }

    public String getFullName() {
        return serviceClass.getCanonicalName();
    }

    public ImmutableList<ServiceOperationDescriptor> getOperationDescriptors() {
        return operationDescriptors;
    }

    /**
     * Analyzes the service interface and initializes the descriptor.
     */
    public void initialize() {
        logger.info("Analyzing possible service {}.", serviceClass);

        // ApplicationService is not @Inherited, so it must be declared on serviceClass itself; an
        // annotation on a superclass or an implemented interface does not satisfy this check.
        final ApplicationService applicationService = serviceClass.getAnnotation(ApplicationService.class);
        if (applicationService == null) {
            throw new UnsupportedOperationException("All services must be properly annotated.");
        }

        logger.debug("Found service interface {}.", serviceClass.getName());
        List<ServiceOperationDescriptor> tmpOperationDescriptors = Lists.<ServiceOperationDescriptor> newLinkedList();

        final TypeResolver typeResolver = new TypeResolver();
        final MemberResolver memberResolver = new MemberResolver(typeResolver);

        final ResolvedType resolvedType = typeResolver.resolve(serviceClass);
        // The nulls pass no annotation configuration and no annotation overrides to the member
        // resolution.
        final ResolvedTypeWithMembers resolvedTypeWithMembers = memberResolver.resolve(resolvedType, null, null);

        final ResolvedMethod[] resolvedMethods = resolvedTypeWithMembers.getMemberMethods();
        // Only the raw reflection methods are kept, since the annotation checks and
        // ServiceOperationDescriptor work on Method.
        Method[] methods = new Method[resolvedMethods.length];
        for (int i = 0; i < methods.length; i++) {
            methods[i] = resolvedMethods[i].getRawMember();
        }

        List<Method> operationMethods = Lists.newLinkedList();
        List<Method> annotatedMethods = Lists.newLinkedList();

        for (Method method : methods) {
            // A single method carrying ServiceOperation switches the service to annotated mode,
            // where only annotated methods are exposed.
            if (method.isAnnotationPresent(ServiceOperation.class)) {
                logger.info("Found service operation {}.", method);
                annotatedMethods.add(method);
            }
        }

        // Without explicitly annotated operations, every method is exposed as an operation
        if (annotatedMethods.size() == 0) {
            for (Method method : methods) {
                logger.info("Found service operation {}.", method);
                operationMethods.add(method);
            }
        } else {
            // The annotated list replaces the empty one; the two lists are never merged.
            operationMethods = annotatedMethods;
        }

        for (Method operationMethod : operationMethods) {
            ServiceOperationDescriptor operationDescriptor = new ServiceOperationDescriptor(operationMethod);
            // Each operation descriptor is initialized here, so a failure in any of them aborts
            // the whole initialization before operationDescriptors is assigned.
            operationDescriptor.initialize();
            tmpOperationDescriptors.add(operationDescriptor);
        }

        // Copying into an ImmutableList keeps the discovery order and stops callers from changing
        // the exposed operations; calling initialize again rebuilds the list.
        operationDescriptors = ImmutableList.copyOf(tmpOperationDescriptors);
    }

    @Override
    public int hashCode() {
        // Matches equals: both use only serviceClass, so two descriptors of the same class are
        // equal whether or not they are initialized.
        return Objects.hashCode(serviceClass);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ServiceDescriptor other = (ServiceDescriptor) obj;
        return Objects.equal(this.serviceClass, other.serviceClass);
    }
}
