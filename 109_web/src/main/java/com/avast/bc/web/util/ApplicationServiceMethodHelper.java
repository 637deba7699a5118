/*
 * Resolves by reflection which service type a bean or class represents and what its annotations
 * declare. resolveServiceClazz looks through Spring AOP proxies to the class or interface carrying
 * @ApplicationService, and resolveServiceRegistryType reads registry annotations from that result.
 * The other methods go from an implementing class to its single annotated interface, and from an
 * implementation method to the interface's matching method. They also read the interface's default
 * permission area and turn request-supplied names into an interface and a method. All members are
 * static.
 */
package com.avast.bc.web.util;

import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.InvitationRegistry;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.SignupRegistry;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.bc.common.util.ReflectionUtil;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.aop.support.AopUtils;

/**
 * Helper class for resolving {@link ApplicationService} interface of {@link Method} given as argument and class related annotations.
 *
 */
public class ApplicationServiceMethodHelper {

    /**
     * %s receives the Arrays.toString rendering of the interfaces found, e.g. "[]" when none is
     * annotated.
     */
    private static final String ASSERT_MSG_APP_SVC_ANNOTATION = "None or more than one interface(s) has ["
            + ApplicationService.class.getName() + "] annotation, which is considered as an error. All interfaces are listed here: [%s].";

    /**
     * %s receives only the method name, so overloads read the same in the message.
     */
    private static final String ASSERT_MSG_SERVICE_OP_NOT_FOUND = "Service operation not found (i.e. interface with [" + ApplicationService.class.getName()
            + "] annotation doesn't contain method [%s])";

    private static final String ASSERT_MSG_PERMISSION_AREA_MISSING = "Service interface [%s] doesn't have required annotation [" + PermissionArea.class.getName() + "]";

    // message definitions constants
    private static final String ERR_MSG_SERVICE_NOT_FOUND = "Application service %s not found.";
    private static final String ERR_MSG_OPERATION_NOT_FOUND = "Service operattion %s not found.";

    // internal constants
    private static String servicesPackage = "com.avast.bc.services.";

    /**
     * Resolves the registry types the given application service belongs to. (i.e. {@link RegistryType#PUBLIC}, {@link RegistryType#SIGN_UP},
     * {@link RegistryType#INVITATION}, or {@link RegistryType#AUTHENTICATED} when none of them applies)
     *
     * @param service Instance of application service.
     * @return Registry types.
     */
    public static Set<RegistryType> resolveServiceRegistryType(Object service) {
        // An object that does not resolve to an annotated service gets an empty set; AUTHENTICATED
        // is only added below for a resolved class.
        Optional<Class<?>> maybeServiceClazz = resolveServiceClazz(service);
        if (!maybeServiceClazz.isPresent()) {
            return Sets.newHashSet();
        }
        HashSet<RegistryType> registers = Sets.newHashSet();
        // The three registry annotations are checked independently, so a class with
        // @PublicRegistry and @InvitationRegistry yields {PUBLIC, INVITATION}.
        if (maybeServiceClazz.get().getAnnotation(PublicRegistry.class) != null) {
            registers.add(RegistryType.PUBLIC);
        }
        if (maybeServiceClazz.get().getAnnotation(SignupRegistry.class) != null) {
            registers.add(RegistryType.SIGN_UP);
        }
        if (maybeServiceClazz.get().getAnnotation(InvitationRegistry.class) != null) {
            registers.add(RegistryType.INVITATION);
        }
        // AUTHENTICATED is the fallback only when none of the three matched, so it never appears
        // together with another type.
        if (registers.isEmpty()) {
            registers.add(RegistryType.AUTHENTICATED);
        }

        return registers;
    }

    public static Optional<Class<?>> resolveServiceClazz(Object service) {
        if (AopUtils.isCglibProxy(service)) {
            Class<?> targetClass = AopUtils.getTargetClass(service);
            ApplicationService applicationService = targetClass.getAnnotation(ApplicationService.class);
            if (applicationService == null) {
                return Optional.empty();
            } else {
                return Optional.of(targetClass);
            }
        } else if (AopUtils.isJdkDynamicProxy(service)) {
            Set<Class<?>> annotatedInterfaces = ReflectionUtil.getAllAnnotatedInterfaces(service.getClass(), true, ApplicationService.class);
            if (annotatedInterfaces.size() == 0) {
                return Optional.empty();
            } else {
                // With several annotated interfaces, whichever comes first in the set's iteration
                // order is returned.
                return Optional.of((Class<?>) annotatedInterfaces.toArray()[0]);
            }
        } else {
            ApplicationService applicationService = service.getClass().getAnnotation(ApplicationService.class);
            if (applicationService == null) {
                return Optional.empty();
            } else {
                return Optional.of(service.getClass());
            }
        }
    }

    /**
     * Exactly one annotated interface is checked only by assert, which runs only with assertions
     * enabled. Without it, an empty set makes next() throw NoSuchElementException, and several
     * matches return the first in iteration order.
     */
    public static Class<?> resolveApplicationServiceInterface(Class<?> serviceClass) {
        Set<Class<?>> applicationServiceInterfaces = ReflectionUtil.getAllAnnotatedInterfaces(serviceClass, true, ApplicationService.class);
        String applicationServiceInterfacesString = Arrays.toString(applicationServiceInterfaces.toArray());
        assert applicationServiceInterfaces.size() == 1 : String.format(ASSERT_MSG_APP_SVC_ANNOTATION, applicationServiceInterfacesString);

        return applicationServiceInterfaces.iterator().next();
    }

    /**
     * Class.getMethod matches by name and exact parameter types, including inherited public
     * methods. A miss is raised as AssertionError whether or not assertions are enabled.
     */
    public static Method resolveServiceOperationMethod(Class<?> applicationServiceInterface, Method originalServiceMethod) {
        try {
            return applicationServiceInterface
                    .getMethod(originalServiceMethod.getName(), originalServiceMethod.getParameterTypes());
        } catch (NoSuchMethodException e) {
            throw new AssertionError(String.format(ASSERT_MSG_SERVICE_OP_NOT_FOUND, originalServiceMethod.getName()), e);
        }
    }

    /**
     * Presence of the annotation is checked only by assert; with assertions disabled, a missing
     * annotation surfaces as NullPointerException on value().
     */
    public static Class<? extends Persistable> resolveDefaultPermissionArea(Class<?> applicationServiceInterface) {
        PermissionArea permissionArea = applicationServiceInterface.getAnnotation(PermissionArea.class);
        assert permissionArea != null : String.format(ASSERT_MSG_PERMISSION_AREA_MISSING, applicationServiceInterface.getName());

        return permissionArea.value();
    }

    public static Class<?> resolveServiceInterfaceByName(String serviceName) {
        Class<?> classInterface = null;
        try {
            classInterface = Class.forName(servicesPackage + serviceName);
            boolean isAnnotationPresent = classInterface.isAnnotationPresent(ApplicationService.class);
            if (!isAnnotationPresent) {
                throw new ClassNotFoundException(serviceName);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(String.format(ERR_MSG_SERVICE_NOT_FOUND, serviceName), e);
        }
        return classInterface;
    }

    /**
     * Matches by name only and returns the first hit in getMethods() order, which the JDK leaves
     * unspecified. With overloads, the chosen method is therefore not fixed; no match throws
     * IllegalArgumentException.
     */
    public static Method resolveApplicationServiceMethodByName(Class<?> serviceInterface, String operationName) {
        Method[] methods = serviceInterface.getMethods();

        for (Method method : methods) {
            if (method.getName().equals(operationName)) {
                return method;
            }
        }

        throw new IllegalArgumentException(String.format(ERR_MSG_OPERATION_NOT_FOUND, operationName));
    }

    /**
     * resolveServiceRegistryType returns PUBLIC, SIGN_UP and INVITATION in any combination, or
     * AUTHENTICATED alone.
     */
    public enum RegistryType {
        AUTHENTICATED,
        PUBLIC,
        SIGN_UP,
        INVITATION,
        UNDEFINED
    }

}
