package com.avast.bc.config.settings;

import com.avast.business.web.configuration.settings.EndpointSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

/**
 * Settings bean class used for RMI endpoints.
 */
@Named
@Profile("!on-premise")
@ConfigurationProperties(prefix = "server.api")
public class RmiEndpointSettings extends EndpointSettings {

}
