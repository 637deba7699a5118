package com.avast.bc.core.clientsync.config;

import com.avast.bc.core.config.settings.ClientEndpointSettings;
import com.avast.business.web.configuration.tomcat.ConnectorFactory;
import com.avast.business.web.configuration.tomcat.TomcatConnectorConfigurator;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.catalina.connector.Connector;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Adds a separate Tomcat connector for the client endpoint, next to the server's default
 * connector, when the embedded container factory is set up.
 * On premise the Netty client pipeline of the syringe start (ClientSyncEndpointModule) listens on
 * this port instead.
 */
@Named
@Profile("!on-premise")
public class ClientTomcatConnectorConfigurator implements TomcatConnectorConfigurator {

  private final ClientEndpointSettings clientEndpointSettings;
  private final ConnectorFactory connectorFactory;

  @Inject
  public ClientTomcatConnectorConfigurator(ClientEndpointSettings clientEndpointSettings, ConnectorFactory connectorFactory) {
    this.clientEndpointSettings = clientEndpointSettings;
    this.connectorFactory = connectorFactory;
  }

  @Override
  public void createConnector(TomcatServletWebServerFactory containerFactory) {
    // The shared factory builds the connector from the client endpoint's service settings, not
    // from the main server configuration.
    Connector connector = connectorFactory.newInstance(clientEndpointSettings.getService());
    containerFactory.addAdditionalTomcatConnectors(connector);
  }
}
