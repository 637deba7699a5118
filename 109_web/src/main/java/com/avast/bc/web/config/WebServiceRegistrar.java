/*
 * Sorts application-service beans into the four JSON-RPC registries as Spring finishes creating
 * each bean. resolveServiceRegistryType reports which registry types a bean belongs to, and the
 * bean is added to every matching registry.
 */
package com.avast.bc.web.config;

import static com.avast.bc.web.util.ApplicationServiceMethodHelper.resolveServiceRegistryType;

import com.avast.bc.web.jsonrpc.ServiceRegistry;
import com.avast.bc.web.util.ApplicationServiceMethodHelper.RegistryType;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanPostProcessor;

@Named
public class WebServiceRegistrar implements BeanPostProcessor {

    private final ServiceRegistry authServiceRegistry;

    private final ServiceRegistry publicServiceRegistry;

    private final ServiceRegistry signUpServiceRegistry;

    private final ServiceRegistry invitationServiceRegistry;

    @Inject
    public WebServiceRegistrar(@Qualifier("authServiceRegistry") ServiceRegistry authServiceRegistry, @Qualifier("publicServiceRegistry") ServiceRegistry publicServiceRegistry, @Qualifier("signupServiceRegistry") ServiceRegistry signupServiceRegistry, @Qualifier("invitationServiceRegistry") ServiceRegistry invitationServiceRegistry) {
        this.authServiceRegistry = authServiceRegistry;
        this.publicServiceRegistry = publicServiceRegistry;
        this.signUpServiceRegistry = signupServiceRegistry;
        this.invitationServiceRegistry = invitationServiceRegistry;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // Beans pass through unchanged before initialization; registration waits for the
        // after-initialization hook.
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // The checks are independent, not else-if. A bean whose set holds AUTHENTICATED and PUBLIC
        // lands in both registries, and an empty set adds it nowhere. Either way the same bean is
        // returned, so registration never replaces it.
        Set<RegistryType> registryType = resolveServiceRegistryType(bean);
        if (registryType.contains(RegistryType.AUTHENTICATED)) {
            // The object registered is the one handed to this hook, which may already be a proxy
            // from post-processors that ran earlier.
            authServiceRegistry.addService(bean);
        }
        if (registryType.contains(RegistryType.PUBLIC)) {
            publicServiceRegistry.addService(bean);
        }
        if (registryType.contains(RegistryType.INVITATION)) {
            invitationServiceRegistry.addService(bean);
        }
        if (registryType.contains(RegistryType.SIGN_UP)) {
            signUpServiceRegistry.addService(bean);
        }
        return bean;
    }
}
