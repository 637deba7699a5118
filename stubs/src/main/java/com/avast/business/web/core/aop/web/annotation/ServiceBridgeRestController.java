// Small replacement written for this project: a REST controller that devices call through the service bridge.
package com.avast.business.web.core.aop.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RestController;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@RestController
public @interface ServiceBridgeRestController {

    @AliasFor(annotation = RestController.class)
    String value() default "";
}
