package com.avast.bc.onpremise.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.RestController;

/**
 * Meta annotation tagging Spring's {@link RestController} so that the controller is
 * matched by {@link ProxyAopArchitecture#proxyRestController()} for interceptors that
 * are applicable for proxy controllers.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@RestController
public @interface ProxyRestController {
}
