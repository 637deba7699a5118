// Small replacement written for this project: adds a Tomcat connector to the server.
package com.avast.business.web.configuration.tomcat;

public interface TomcatConnectorConfigurator {
}
