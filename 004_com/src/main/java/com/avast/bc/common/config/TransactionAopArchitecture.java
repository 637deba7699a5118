/*
 * Declares named AspectJ pointcuts that advice elsewhere can reference. The composite pointcut
 * matches public methods of classes annotated @SpringTransactional, except methods annotated
 * @NotTransactional. rmiRedirected names that same set of join points.
 */
package com.avast.bc.common.config;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class TransactionAopArchitecture {

    @Pointcut("@within(com.avast.bc.common.aop.transaction.SpringTransactional)")
    public void transactionalAnnotation() {
    }

    @Pointcut("execution(public * *(..))")
    public void publicMethod() {
    }

    @Pointcut("@annotation(com.avast.bc.common.aop.transaction.NotTransactional)")
    public void annotatedNotTransactional() {
    }

    @Pointcut("transactionalAnnotation() && publicMethod() && !annotatedNotTransactional()")
    public void transactionalBeanPublicMethods() {
    }

    @Pointcut(value = "transactionalBeanPublicMethods()")
    public void rmiRedirected() {
    }

}
