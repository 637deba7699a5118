/*
 * Binds properties under server.api to endpoint settings, registered as a bean only when the
 * on-premise profile is inactive.
 */
package com.avast.bc.service.api.config.settings;

import com.avast.bc.common.config.settings.EndpointSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
@ConfigurationProperties(prefix = "server.api")
public class ApiEndpointSettings extends EndpointSettings {
}
