// Small replacement written for this project: answers 401 to service-bridge calls whose device auth token belongs to no registered device.
package com.avast.business.web.core.aop.web;

import com.avast.avm.station.AvService;
import com.avast.business.web.core.aop.web.annotation.ExecutionContextInitializer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.server.ResponseStatusException;

@Aspect
@Named
public class ExecutionContextInitializerAspect {

    private final AvService avService;

    @Inject
    public ExecutionContextInitializerAspect(AvService avService) {
        this.avService = avService;
    }

    @Around("@within(com.avast.business.web.core.aop.web.annotation.ServiceBridgeRestController) && execution(public * *(..))")
    public Object checkAuthToken(ProceedingJoinPoint pjp) throws Throwable {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = pjp.getArgs();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof ExecutionContextInitializer && !isKnownToken(args[i])) {
                    if (ResponseEntity.class.isAssignableFrom(method.getReturnType())) {
                        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
                    }
                    throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Auth token is invalid.");
                }
            }
        }
        return pjp.proceed();
    }

    private boolean isKnownToken(Object token) {
        return token instanceof String && !((String) token).isEmpty() && avService.getByAuthToken((String) token).isPresent();
    }
}
