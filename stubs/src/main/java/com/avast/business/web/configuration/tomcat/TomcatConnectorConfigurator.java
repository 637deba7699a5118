// Small replacement written for this project: adds a Tomcat connector of its own to the embedded server.
package com.avast.business.web.configuration.tomcat;

import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;

public interface TomcatConnectorConfigurator {

    void createConnector(TomcatServletWebServerFactory containerFactory);
}
