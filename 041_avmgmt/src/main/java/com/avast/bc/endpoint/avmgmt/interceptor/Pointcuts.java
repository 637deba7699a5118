package com.avast.bc.endpoint.avmgmt.interceptor;

import com.google.protobuf.ByteString;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
final class Pointcuts {
    // PointCut function for catching all RestControllers within the avmgmt package
    @Pointcut("@target(org.springframework.web.bind.annotation.RestController) "
            + "&& within(com.avast.bc.endpoint.avmgmt..*)")
    void avmController() {
    }

    // PointCut function for catching all request mapping methods of Controllers
    @Pointcut("avmController() && @annotation(org.springframework.web.bind.annotation.RequestMapping)")
    void avmControllerMethod() {
    }

    // PointCut function to catch all methods with first parameter annotated by ShardAwaredAnnotation
    @Pointcut("execution(* *.*(@com.avast.bc.endpoint.avmgmt.controller.ShardAwareId (*), ..))")
    void firstParameterAnnotatedByShardAwaredAnnotation() {
    }

    // PointCut function to catch all methods with first parameter annotated by AccountId
    @Pointcut("execution(* *.*(@com.avast.bc.endpoint.avmgmt.controller.AccountId (*), ..))")
    void firstParameterAnnotatedByAccountIdAnnotation() {
    }

    // PointCut function binding the method's first argument
    @Pointcut("args(id, ..)")
    void argumentCatchingPointcut(ByteString id) {
    }

    // PointCut function for catching client synchronization worker
    @Pointcut("target(com.avast.bc.core.clientsync.endpoint.synchronization.ClientSynchronizationWorker)")
    void clientSynchronizationController() {
    }

    // PointCut function for catching client registration worker
    @Pointcut("target(com.avast.bc.core.clientsync.endpoint.registration.ClientRegistrationWorker)")
    void clientRegistrationController() {
    }

}
