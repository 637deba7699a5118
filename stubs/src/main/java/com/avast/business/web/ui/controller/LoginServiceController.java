// Small replacement written for this project: the REST controller of the login service.
package com.avast.business.web.ui.controller;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RestController;

/**
 * A Spring RestController stereotype; the web AOP architecture's pointcuts select the controllers carrying it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@RestController
public @interface LoginServiceController {

    @AliasFor(annotation = RestController.class)
    String value() default "";
}
