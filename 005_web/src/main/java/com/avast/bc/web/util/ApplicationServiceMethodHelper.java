package com.avast.bc.web.util;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.ReflectionUtil;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.InvitationRegistry;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.SignupRegistry;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.aop.support.AopUtils;

/**
 * Service method operation helper.
 */
public class ApplicationServiceMethodHelper {

    private static final String ASSERT_MSG_APP_SVC_ANNOTATION = "None or more than one interface(s) has [" + ApplicationService.class.getName()
                                                                + "] annotation, which is considered as an error. All interfaces are listed here: [%s].";
    private static final String ASSERT_MSG_SERVICE_OP_NOT_FOUND = "Service operation not found (i.e. interface with [" + ApplicationService.class.getName()
                                                                  + "] annotation doesn't contain method [%s])";
    private static final String ASSERT_MSG_PERMISSION_AREA_MISSING = "Service interface [%s] doesn't have required annotation [" + PermissionArea.class.getName()
                                                                     + "]";
    private static final String ERR_MSG_SERVICE_NOT_FOUND = "Application service %s not found.";
    private static final String ERR_MSG_OPERATION_NOT_FOUND = "Service operattion %s not found.";
    private static String servicesPackage = "com.avast.bc.services.";

    /**
     * UNDEFINED is never returned by resolveServiceRegistryType.
     */
    public enum RegistryType {
        AUTHENTICATED,
        PUBLIC,
        SIGN_UP,
        INVITATION,
        UNDEFINED,
    }
    
    /**
     * Get the {@link RegistryType} from the target service. 
     *
     * There can be multiple registry types per one service/interface.
     * 
     * If a service has no categorization at all, it means it's accessible, but
     * only after authentication of any user.
     */
    public static Set<RegistryType> resolveServiceRegistryType(Object service) {

        // A service that cannot be resolved yields an empty set, not AUTHENTICATED, so callers see
        // no registry type at all.
        Optional<Class<?>> maybeServiceClazz = resolveServiceClazz(service);
        if (!maybeServiceClazz.isPresent()) {
            return Sets.newHashSet();
        }
        
        // The three registry annotations are checked independently. A class with both
        // PublicRegistry and SignupRegistry gets both types.
        HashSet<RegistryType> registers = Sets.newHashSet();
        if (maybeServiceClazz.get().getAnnotation(PublicRegistry.class) != null) {
            registers.add(RegistryType.PUBLIC);
        }

        if (maybeServiceClazz.get().getAnnotation(SignupRegistry.class) != null) {
            registers.add(RegistryType.SIGN_UP);
        }

        if (maybeServiceClazz.get().getAnnotation(InvitationRegistry.class) != null) {
            registers.add(RegistryType.INVITATION);
        }
        
        // AUTHENTICATED is only the fallback and never appears alongside PUBLIC, SIGN_UP or
        // INVITATION.
        if (registers.isEmpty()) {
            registers.add(RegistryType.AUTHENTICATED);
        }
        
        return registers;
    }    
    
    /**
     * Resolve class annotated by {@link ApplicationService} from target service.
     * 
     * If can be a class or an interface.
     * 
     * @return resolved class annotated by {@link ApplicationService} annotation or empty
     */
    @SuppressWarnings("unchecked")
    public static Optional<Class<?>> resolveServiceClazz(Object service) {
        // For CGLIB proxies the annotation is read from the target class rather than the generated
        // subclass, and that target class is returned.
        if (AopUtils.isCglibProxy(service)) {
            Class<?> targetClass = AopUtils.getTargetClass(service);
            ApplicationService applicationService = targetClass.getAnnotation(ApplicationService.class);
            if (applicationService == null) {
                return Optional.empty();
            }
            return Optional.of(targetClass);
        }
        
        if (AopUtils.isJdkDynamicProxy(service)) {
            // service is an instance of internal class of type $Proxy*
            // e.g. class $Proxy29 implements ApplicationService, InitializingBean, ... 
            // e.g. class $Proxy29 implements ApplicationService, JSonRpcProviderInterface
            // find the interface of the service
            Set<Class<?>> annotatedInterfaces = ReflectionUtil.getAllAnnotatedInterfaces(service.getClass(), true,
                    ApplicationService.class);
            if (annotatedInterfaces.size() == 0) {
                return Optional.empty();
            }
            // Takes whichever annotated interface the set yields first. With more than one, the
            // choice follows the set's iteration order.
            return Optional.of((Class<?>) annotatedInterfaces.toArray()[0]);
        }
        
        // No proxy here, the service is an object.
        ApplicationService applicationService = service.getClass().getAnnotation(ApplicationService.class);
        // Plain objects must carry the annotation on their own runtime class. An annotated
        // interface alone is not found by getAnnotation, so this returns empty.
        if (applicationService == null) {
            return Optional.empty();
        }
        return Optional.of(service.getClass());
    }

    /**
     * Resolve application service interface from the service class. There must be one and only one
     * interface annotated with {@link ApplicationService} for target service class.
     */
    public static Class<?> resolveApplicationServiceInterface(Class<?> serviceClass) {
        Set<Class<?>> applicationServiceInterfaces = ReflectionUtil.getAllAnnotatedInterfaces(serviceClass, true, 
                ApplicationService.class);
        String applicationServiceInterfacesString = Arrays.toString(applicationServiceInterfaces.toArray());
        // The assertion only runs with assertions enabled. Otherwise an empty set fails in next()
        // with NoSuchElementException, and several interfaces return one of them.
        assert applicationServiceInterfaces.size() == 1 : String.format(ASSERT_MSG_APP_SVC_ANNOTATION, applicationServiceInterfacesString);
        return applicationServiceInterfaces.iterator().next();
    }

    /**
     * Resolve the application service method from the application service interface and original action method from the service class.
     */
    public static Method resolveServiceOperationMethod(Class<?> applicationServiceInterface, Method originalServiceMethod) {
        Method serviceOperationMethod;
        try {
            // getMethod matches the name and exact parameter types among public methods, including
            // inherited ones.
            serviceOperationMethod = applicationServiceInterface.getMethod(originalServiceMethod.getName(), originalServiceMethod.getParameterTypes());
        } catch (NoSuchMethodException e) {
            // This is thrown explicitly, so it fires whether or not assertions are enabled.
            throw new AssertionError(String.format(ASSERT_MSG_SERVICE_OP_NOT_FOUND, originalServiceMethod.getName()), e);
        }
        return serviceOperationMethod;
    }

    /**
     * Resolve the default permission area from the {@link PermissionArea} annotation of the
     * {@link ApplicationService} interface.
     */
    public static Class<? extends Persistable> resolveDefaultPermissionArea(Class<?> applicationServiceInterface) {
        PermissionArea permissionArea = applicationServiceInterface.getAnnotation(PermissionArea.class);
        // With assertions disabled, a missing annotation surfaces as a NullPointerException on the
        // next line.
        assert permissionArea != null : String.format(ASSERT_MSG_PERMISSION_AREA_MISSING, applicationServiceInterface.getName());
        return permissionArea.value();
    }

    /**
     * Resolve application service interface from the its simple class name.
     */
    public static Class<?> resolveServiceInterfaceByName(String serviceName) {
        Class<?> classInterface = null;
        // serviceName must be a simple name inside servicesPackage; e.g. "Foo" loads
        // com.avast.bc.services.Foo.
        try {
            // Load the class from the application services package
            classInterface = Class.forName(servicesPackage + serviceName);
            // Check if the ApplicationService annotation is there
            boolean isAnnotationPresent = classInterface.isAnnotationPresent(ApplicationService.class);
            if (!isAnnotationPresent) {
                // An existing class without ApplicationService is reported exactly like a missing
                // one.
                throw new ClassNotFoundException(serviceName);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(String.format(ERR_MSG_SERVICE_NOT_FOUND, serviceName), e);
        }

        return classInterface;
    }

    /**
     * Resolve application service method from the its service class name and its method name.
     */
    public static Method resolveApplicationServiceMethodByName(Class<?> serviceInterface, String operationName) {
        Method[] methods = serviceInterface.getMethods();
        for (Method method : methods) {
            // Only the name is compared. For overloaded operations the first match in getMethods
            // order wins, and that order is not specified. A null name matches nothing.
            if (method.getName().equals(operationName)) {
                return method;
            }
        }
        throw new IllegalArgumentException(String.format(ERR_MSG_OPERATION_NOT_FOUND, operationName));
    }

}
