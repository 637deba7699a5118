// Small replacement written for this project: the controller of the login page.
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
public @interface LoginPageController {

    @AliasFor(annotation = Controller.class)
    String value() default "";
}
