/*
 * Works out once, after the environment is injected, whether the "on-premise" profile is active.
 * It publishes the answer through a static flag that callers read without holding the bean.
 */
package com.avast.bc.common.onpremise;

import java.util.Arrays;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.core.env.Environment;

@Named
public class OnPremiseSupport {

    /**
     * Static, so all instances share it; null means init has not run. A later instance's init
     * overwrites the value.
     */
    private static Boolean    enabled = null;
    private final Environment environment;

    @Inject
    public OnPremiseSupport( final Environment environment )
    {
        this.environment = environment;
    }

    public static boolean isEnabled()
    {
        // Fails fast when called before init has run, rather than assuming false.
        if ( enabled == null ) {
            throw new IllegalStateException( "Trying to check whether on-premise is enabled, but OnPremiseSupport was not initialized yet." );
        }

        return enabled;
    }

    @PostConstruct
    public void init()
    {
        final String[] activeProfiles = environment.getActiveProfiles();
        // Matches exactly and case-sensitively against the active profiles only. Default profiles
        // are not checked, so with no active profiles the result is false.
        enabled = Arrays.stream( activeProfiles ).anyMatch( p -> p.equals( "on-premise" ) );
    }
}
