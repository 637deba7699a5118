// Small replacement written for this project: what the Netty server runs: its message pipelines and the executor of their requests.
package com.avast.netty.server;

import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.List;
import java.util.concurrent.ExecutorService;

@ConfigBean
public class ServerConfig {

    /**
     * Runs the asynchronous request workers; a cached thread pool when not set.
     */
    @ConfigProperty(optional = true)
    private ExecutorService executor;

    @ConfigProperty
    private List<MessagePipeline> pipelines;

    public ExecutorService getExecutor() {
        return executor;
    }

    public List<MessagePipeline> getPipelines() {
        return pipelines;
    }
}
