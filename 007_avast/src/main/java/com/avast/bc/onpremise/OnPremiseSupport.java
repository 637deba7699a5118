/*
 * Derives on-premise flags once at construction from the active Spring profiles. The installation
 * type is read from a JVM system property on every call instead, so changes to that property are
 * seen later.
 */
package com.avast.bc.onpremise;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.core.env.Environment;

/**
 * On-premise support class - reading of configuration data etc...
 */
@Named("onPremiseProfileSupport")
public class OnPremiseSupport {

    private static final String INSTALLATION_TYPE_PROPERTY = "onpremiseInstallationType";
    private final boolean onPremise;
    private final boolean OnPremiseOffline;

    @Inject
    public OnPremiseSupport(final Environment environment) {
        String[] activeProfiles = environment.getActiveProfiles();
        // The two flags are independent exact matches. An active "on-premise-offline" profile
        // alone leaves onPremise false.
        this.onPremise = Arrays.stream(activeProfiles).anyMatch(p -> p.equals("on-premise"));
        this.OnPremiseOffline = Arrays.stream(activeProfiles).anyMatch(p -> p.equals("on-premise-offline"));
    }

    public boolean isOnPremise() {
        return onPremise;
    }

    public boolean isOnPremiseOffline() {
        return OnPremiseOffline;
    }

    /**
     * @return On-premise installation type from the system property (default installer)
     */
    public OnPremiseInstallationType installationType() {
        // A missing or empty property yields INSTALLER.
        return readInstallationTypeFromSystemProperty().orElse(OnPremiseInstallationType.INSTALLER);
    }

    private static Optional<OnPremiseInstallationType> readInstallationTypeFromSystemProperty() {
        String installationTypeProperty = System.getProperty(INSTALLATION_TYPE_PROPERTY);

        if (!Strings.isNullOrEmpty(installationTypeProperty)) {
            // valueOf needs the exact constant name, such as "DOCKER" rather than the label
            // "Docker". Any other non-empty value throws IllegalArgumentException instead of
            // falling back to the default.
            return Optional.of(OnPremiseInstallationType.valueOf(installationTypeProperty));
        }

        return Optional.empty();
    }
}
