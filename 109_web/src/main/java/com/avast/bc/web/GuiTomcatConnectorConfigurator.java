package com.avast.bc.web;

import com.avast.bc.web.config.settings.GuiEndpointSettings;
import com.avast.business.web.configuration.tomcat.ConnectorFactory;
import com.avast.business.web.configuration.tomcat.TomcatConnectorConfigurator;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.catalina.connector.Connector;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Configurator for embeded Tomcat to create additional connectors
 * On premise the Netty GUI pipeline of the syringe start (NettyServerModule) listens on this port
 * instead.
 */
@Named
@Profile("!on-premise")
public class GuiTomcatConnectorConfigurator implements TomcatConnectorConfigurator
{
	private final GuiEndpointSettings guiEndpointSettings;
	private final ConnectorFactory connectorFactory;

	@Inject
	public GuiTomcatConnectorConfigurator(GuiEndpointSettings guiEndpointSettings, ConnectorFactory connectorFactory)
	{
		this.guiEndpointSettings = guiEndpointSettings;
		this.connectorFactory = connectorFactory;
	}

	/**
	 * Create new connector with settings for the main gui endpoint
	 *
	 * @param containerFactory embedded Tomcat web server
	 */
	@Override
	public void createConnector(TomcatServletWebServerFactory containerFactory)
	{
		// Every call adds one more connector beside Tomcat's default one, built from the GUI
		// endpoint settings.
		Connector connector = connectorFactory.newInstance(guiEndpointSettings);
		containerFactory.addAdditionalTomcatConnectors(connector);
	}
}
