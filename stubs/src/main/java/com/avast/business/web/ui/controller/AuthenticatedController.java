// Small replacement written for this project: a page controller for signed-in users.
package com.avast.business.web.ui.controller;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Controller;

/**
 * A Spring Controller stereotype; the web AOP architecture's pointcuts select the controllers carrying it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Controller
public @interface AuthenticatedController {

    @AliasFor(annotation = Controller.class)
    String value() default "";

    /**
     * When true, request parameters that are not preserved are removed by a redirect before the page is served.
     */
    boolean filterParameters() default false;
}
