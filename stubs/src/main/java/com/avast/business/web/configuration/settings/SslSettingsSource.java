// Small replacement written for this project: gives the endpoint settings their optional SSL settings.
package com.avast.business.web.configuration.settings;

import java.util.Optional;

/**
 * getSsl is declared here, not in EndpointSettings: Spring's binder reads only the getters that classes declare, and
 * would otherwise try to bind the "ssl" properties into the Optional instead of through setSsl.
 */
public interface SslSettingsSource {

    EndpointSettings.Ssl ssl();

    default Optional<EndpointSettings.Ssl> getSsl() {
        return Optional.ofNullable(ssl());
    }
}
