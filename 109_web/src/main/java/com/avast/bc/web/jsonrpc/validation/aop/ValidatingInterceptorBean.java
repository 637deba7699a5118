/*
 * Runs before every join point matched by the webService pointcut and checks each call argument.
 * An argument whose runtime class carries @Validable, or an array whose component type carries it,
 * is passed to BeanValidator.validateThrow. The first invalid argument or array element aborts the
 * call with the validation exception before the method body runs. With order 3 against
 * LoggingInterceptorBean's order 1, the logging advice wraps this one, so a rejected call is still
 * logged as an error with its time.
 */
package com.avast.bc.web.jsonrpc.validation.aop;

import com.avast.bc.web.jsonrpc.validation.BeanValidator;
import com.avast.bc.common.validation.annotation.Validable;

import java.lang.reflect.Array;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.core.Ordered;

@Aspect
@Named
public class ValidatingInterceptorBean implements Ordered {

    private final BeanValidator validator;

    @Inject
    public ValidatingInterceptorBean(BeanValidator validator) {
        this.validator = validator;
    }

    @Override
    public int getOrder() {
        // Spring gives lower values higher precedence, so this advice runs inside advice ordered
        // 1.
        return 3;
    }

    @Before("com.avast.bc.web.config.ConsoleWebAopArchitecture.webService()")
    public void validateInputData(JoinPoint joinPoint) {
        validate(joinPoint.getArgs());
    }

    private void validate(Object[] args) {
        for (Object arg : args) {
            if (arg == null) continue;

            if (arg.getClass().isArray()) {
                boolean isBeanValidable = arg.getClass().getComponentType().isAnnotationPresent(Validable.class);
                if (isBeanValidable) {
                    for (int i = 0; i < Array.getLength(arg); i++) {
                        Object item = Array.get(arg, i);
                        if (item == null) continue;
                        validator.validateThrow(item);
                    }
                }
            }
            else {
                boolean isBeanValidable = arg.getClass().isAnnotationPresent(Validable.class);
                if (isBeanValidable) {
                    validator.validateThrow(arg);
                }
            }
        }
    }
}
