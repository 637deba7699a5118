/*
 * Spring AOP aspect that, before each call matched by the webService pointcut, passes the call's
 * arguments to InputDataValidator, so a validation exception aborts the call before its target
 * runs.
 */
package com.avast.bc.web.validation.aop;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.core.Ordered;

/**
 * Validates action parameters.
 *
 */
@Named
@Aspect
public class ValidatingInterceptorBean implements Ordered {
    
    private final InputDataValidator inputDataValidator;

    @Inject
    public ValidatingInterceptorBean(InputDataValidator inputDataValidator) {
        this.inputDataValidator = inputDataValidator;
    }

    @Override
    public int getOrder() {
        // Among Ordered aspects, lower values run first, so order 3 sets where this check falls.
        return 3;
    }

    @Before("com.avast.bc.web.config.WebAopArchitecture.webService()")
    public void validateInputData(JoinPoint joinPoint) {
        inputDataValidator.validate(joinPoint.getArgs());
    }
    
}
