/*
 * Gives the client frame-processing thread pool fixed constructor defaults, and registers it as a
 * bean whose fields Spring binds from properties under frame-processing.thread-pool.
 */
package com.avast.bc.core.clientsync.config.settings;

import com.avast.bc.common.config.ThreadPoolConfiguration;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frame-processing.thread-pool")
public class FrameProcessingThreadPoolSettings extends ThreadPoolConfiguration {

    public FrameProcessingThreadPoolSettings() {
        // These values are fixed when the object is built, and any configured properties are bound
        // onto the instance afterwards.
        super(100, 150, 500, 5000, 60L, "ClientFrameProcessingPool", "com.avast.cloud:type=ClientFrameProcessingPool");
    }
}
