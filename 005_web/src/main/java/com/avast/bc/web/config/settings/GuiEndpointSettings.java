/*
 * Binds the server.gui.* properties onto the endpoint settings fields inherited from
 * EndpointSettings.
 */
package com.avast.bc.web.config.settings;

import com.avast.bc.common.config.settings.EndpointSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "server.gui")
public class GuiEndpointSettings extends EndpointSettings {}
