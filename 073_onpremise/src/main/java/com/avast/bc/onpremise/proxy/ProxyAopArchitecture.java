/*
 * Declares the named pointcut that matches @RequestMapping-annotated methods on classes carrying
 * @ProxyRestController; the proxy interceptor's @Around advice refers to it by name.
 */
package com.avast.bc.onpremise.proxy;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Defines a {@link Pointcut} for @ProxyRestController annotations.
 */
@Aspect
public class ProxyAopArchitecture {

    @Pointcut("@within(com.avast.bc.onpremise.proxy.ProxyRestController) && @annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void proxyRestController() {
    }

}
