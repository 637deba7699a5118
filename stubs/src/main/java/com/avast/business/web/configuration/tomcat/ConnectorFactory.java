// Small replacement written for this project: builds and sets up Tomcat connectors from endpoint settings.
package com.avast.business.web.configuration.tomcat;

import com.avast.business.web.configuration.settings.EndpointSettings;
import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

import javax.inject.Named;

import org.apache.catalina.connector.Connector;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;

@Named
public class ConnectorFactory {

    /**
     * A new HTTP/1.1 connector on the endpoint's port with the endpoint's thread pool.
     */
    public Connector newInstance(EndpointSettings endpointSettings) {
        Connector connector = new Connector(TomcatServletWebServerFactory.DEFAULT_PROTOCOL);
        customize(connector, endpointSettings);
        return connector;
    }

    /**
     * Sets the endpoint's port and thread pool on an existing connector.
     */
    public void customize(Connector connector, EndpointSettings endpointSettings) {
        connector.setPort(endpointSettings.getPort());
        ThreadPoolConfiguration pool = endpointSettings.getThreadPoolConfiguration();
        if (pool != null) {
            int maxThreads = Math.max(pool.getMaxThreads(), pool.getCoreThreads());
            connector.setProperty("maxThreads", String.valueOf(maxThreads));
            connector.setProperty("minSpareThreads", String.valueOf(pool.getCoreThreads()));
        }
    }
}
