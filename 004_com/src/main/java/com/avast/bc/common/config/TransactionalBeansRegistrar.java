/*
 * Runs as a Spring BeanPostProcessor over the beans the context creates. After a bean is
 * initialised, a bean whose class carries @SpringTransactional with value true is added to the
 * shared TransactionalServiceRegistry. Both callbacks return each bean unchanged.
 */
package com.avast.bc.common.config;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.aop.transaction.TransactionalServiceRegistry;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Register beans marked as @SpringTransactional(true) in the transactional service registry.
 */
@Named
public class TransactionalBeansRegistrar implements BeanPostProcessor {

    private final TransactionalServiceRegistry serviceRegistry;

    @Inject
    public TransactionalBeansRegistrar(TransactionalServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // Only the annotation on the bean's runtime class is read. An absent annotation or value
        // false leaves the bean unregistered.
        SpringTransactional annotation = bean.getClass().getAnnotation(SpringTransactional.class);
        if (annotation != null && annotation.value()) {
            serviceRegistry.addTransactionalService(bean);
        }

        return bean;
    }
}
