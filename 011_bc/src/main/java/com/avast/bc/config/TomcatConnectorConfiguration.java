/*
 * Customizes the embedded web server only when it is Tomcat. Each injected configurator adds its
 * connector, the default connector receives endpoint settings when a qualified bean exists, and
 * the context gets four extra MIME mappings and the legacy cookie processor. Both optional
 * dependencies may be absent: the list then stays empty and the settings stay null, and the
 * customizer still registers the remaining changes. The connector and context customizers added
 * here run later, when the factory creates the server.
 */
package com.avast.bc.config;

import com.avast.business.web.configuration.settings.EndpointSettings;
import com.avast.business.web.configuration.tomcat.ConnectorFactory;
import com.avast.business.web.configuration.tomcat.TomcatConnectorConfigurator;

import java.util.Collections;
import java.util.List;

import org.apache.tomcat.util.http.LegacyCookieProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TomcatConnectorConfiguration {

    /**
     * Empty on premise, where the Netty servers of the syringe start listen on the GUI and client
     * ports.
     */
    @Autowired(required = false)
    private List<TomcatConnectorConfigurator> tomcatConnectorConfigurators = Collections.emptyList();

    @Autowired
    private ConnectorFactory connectorFactory;

    /**
     * This is null when no bean qualified as defaultTomcatConnector exists, and the connector
     * customizer below is then skipped.
     */
    @Autowired(required = false)
    @Qualifier("defaultTomcatConnector")
    private EndpointSettings defaultEndpointSettings;

    @Bean
    public WebServerFactoryCustomizer containerCustomizer() {
        return container -> {
            // Any other server factory type passes through with no change.
            if (container instanceof TomcatServletWebServerFactory) {
                TomcatServletWebServerFactory containerFactory = (TomcatServletWebServerFactory) container;

                // Configurators run in the order of the injected list, and each adds its own
                // connector to the factory.
                tomcatConnectorConfigurators.forEach(tomcatConnectorConfigurator ->
                        tomcatConnectorConfigurator.createConnector(containerFactory));

                if (defaultEndpointSettings != null) {
                    // apply the default endpoint settings to the default connector
                    containerFactory.addConnectorCustomizers(connector -> {
                        connectorFactory.customize(connector, defaultEndpointSettings);
                    });
                }
                addMimeTypes(containerFactory);
                addLegacyCookieProcessor(containerFactory);
            }
        };
    }

    private void addLegacyCookieProcessor(TomcatServletWebServerFactory containerFactory) {
        containerFactory.addContextCustomizers(context -> {
            // Replaces Tomcat's default cookie processor with the legacy one, which parses and
            // writes cookie headers under older, looser rules.
            context.setCookieProcessor(new LegacyCookieProcessor());
        });
    }


    /**
     * Maps four file extensions to content types. Each mapping is registered as a separate context
     * customizer, and all four apply to the same context.
     */
    private void addMimeTypes(TomcatServletWebServerFactory container) {

        container.addContextCustomizers(context -> {
            context.addMimeMapping("json", "application/json");
        });

        container.addContextCustomizers(context -> {
            context.addMimeMapping("ttf", "application/octet-stream");
        });

        container.addContextCustomizers(context -> {
            context.addMimeMapping("woff", "application/font-woff");
        });

        container.addContextCustomizers(context -> {
            context.addMimeMapping("woff2", "application/font-woff2");
        });
    }

}
