/*
 * Loads the default policy settings once, at bean initialization, from a JSON resource on the
 * classpath, and hands the parsed PolicySettingsValue to callers.
 */
package com.avast.bc.device.policy.impl;

import com.avast.bc.device.model.settings.PolicySettingsValue;
import com.avast.business.platform.settings.persistence.SettingsJsonMapping;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.PostConstruct;
import javax.inject.Named;

@Named
public class PolicySettingsDefaults {

    private PolicySettingsValue defaults;

    /**
     * Runs after construction, so getDefaults returns null until the container has called this
     * method; a read or parse failure escapes as IOException.
     */
    @PostConstruct
    public void initialize() throws IOException {
        InputStream stream =
                PolicySettingsDefaults.class.getResourceAsStream("/com/avast/bc/policy/policy-settings-defaults.json");
        // Parses with the shared SettingsJsonMapping mapper into a single PolicySettingsValue.
        this.defaults = SettingsJsonMapping.getMapper()
                .readValue(
                        stream,
                        PolicySettingsValue.class
                );
    }

    public PolicySettingsValue getDefaults() {
        return defaults;
    }

}
