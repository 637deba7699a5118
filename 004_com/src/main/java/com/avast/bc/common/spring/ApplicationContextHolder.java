package com.avast.bc.common.spring;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.ApplicationContext;

@Named
//FIXME: This holder will not work in environment of multiple instances on a one JVM
public class ApplicationContextHolder {

    private static ApplicationContext applicationContext;

    @Inject
    public ApplicationContextHolder(ApplicationContext applicationContext) {
        // Constructor injection writes a static field, so the last context built in the JVM is the
        // one every caller sees.
        ApplicationContextHolder.applicationContext = applicationContext;
    }

    /**
     * Returns null until this bean has been constructed.
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

}
