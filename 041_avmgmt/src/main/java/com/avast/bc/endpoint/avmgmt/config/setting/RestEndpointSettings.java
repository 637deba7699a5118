/*
 * Primary endpoint settings for the av-management profile, with the qualifier
 * defaultTomcatConnector, bound from server.rest properties. The constructor attaches a thread
 * pool monitored as the REST endpoint pool, plus a placeholder host and port that the bound
 * properties replace.
 */
package com.avast.bc.endpoint.avmgmt.config.setting;

import com.avast.bc.core.config.AvmThreadPools;
import com.avast.business.web.configuration.settings.EndpointSettings;
import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Profile({"av-management"})
@Primary
@Qualifier("defaultTomcatConnector")
@ConfigurationProperties("server.rest")
public class RestEndpointSettings extends EndpointSettings {

    public RestEndpointSettings() {
        ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();
        threadPoolConfiguration.setMonitoring(AvmThreadPools.REST_ENDPOINT_POOL);
        setThreadPoolConfiguration(threadPoolConfiguration);

        // "undefined" and port 1 stay in effect only if server.rest sets no host or port.
        setHost("undefined");
        setPort(1);
    }
}
