// Small replacement written for this project: tells which Spring profiles are active.
package com.avast.business.profile;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;

/**
 * The Spring profiles of the running application.
 */
@Named
public class ActiveProfiles {

    private final Environment environment;

    @Inject
    public ActiveProfiles(Environment environment) {
        this.environment = environment;
    }

    /**
     * Whether the profile expression (a name, or for example "!on-premise") holds.
     */
    public boolean isActive(String profile) {
        return environment.acceptsProfiles(Profiles.of(profile));
    }
}
