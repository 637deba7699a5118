// Small replacement written for this project: the pointcuts that select the web controllers by their stereotype.
package com.avast.business.web.ui.config;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Holds named pointcuts only; the application extends it with pointcuts of its own web services.
 */
@Aspect
public abstract class WebAopArchitecture {

    @Pointcut("@within(com.avast.business.web.ui.controller.AuthenticatedController) && execution(public * *(..))")
    public void authenticatedController() {
    }

    @Pointcut("@within(com.avast.business.web.ui.controller.AuthenticatedRestController) && execution(public * *(..))")
    public void authenticatedRestController() {
    }

    @Pointcut("@within(com.avast.business.web.ui.controller.LoginPageController) && execution(public * *(..))")
    public void loginPageController() {
    }

    @Pointcut("@within(com.avast.business.web.ui.controller.LoginServiceController) && execution(public * *(..))")
    public void loginServiceController() {
    }
}
