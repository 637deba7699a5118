/*
 * Spring binds server.agent properties onto these endpoint settings; the constructor first sets
 * defaults (a thread pool configuration monitored as AGENT_POOL, host "undefined", port 1), which
 * bound properties may then overwrite.
 */
package com.avast.bc.endpoint.agent.config.settings;

import com.avast.bc.endpoint.agent.config.DmThreadPools;
import com.avast.business.web.configuration.settings.EndpointSettings;
import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@Qualifier("defaultTomcatConnector")
@ConfigurationProperties("server.agent")
public class AgentEndpointSettings extends EndpointSettings {

    public AgentEndpointSettings() {
        ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();
        threadPoolConfiguration.setMonitoring(DmThreadPools.AGENT_POOL);
        setThreadPoolConfiguration(threadPoolConfiguration);
        // These placeholder values stay in effect only when no host or port property is bound.
        setHost("undefined");
        setPort(1);
    }
}
