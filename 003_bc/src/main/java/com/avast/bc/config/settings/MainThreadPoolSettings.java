/*
 * Holds the settings of the main thread pool, bound from "server.thread-pool.main", and lazily
 * builds a single CloudThreadPool from them.
 */
package com.avast.bc.config.settings;

import com.avast.bc.common.config.ThreadPoolConfiguration;
import com.avast.cloud.thread.CloudThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("server.thread-pool.main")
public class MainThreadPoolSettings extends ThreadPoolConfiguration {
    /**
     * The field is volatile so the double-checked locking below never hands another thread a
     * half-built pool.
     */
    private volatile ExecutorService executorService;

    /**
     * These defaults apply unless the bound properties override them, because binding runs after
     * construction.
     */
    public MainThreadPoolSettings() {
        setCoreThreads(100);
        setMaxThreads(250);
        setQueueSize(10000);
        setJmxName("com.avast.cloud:type=MainThreadPool");
        setName("CloudPool");
    }

    /**
     * The pool is built on first call from the values current at that moment, so later changes to
     * the settings don't affect it.
     */
    public ExecutorService getMainThreadPool() {
        if (executorService == null) {
            // The lock is on the class, so it is shared by all instances.
            synchronized (MainThreadPoolSettings.class) {
                if (executorService == null) {
                    executorService = new CloudThreadPool(
                            getCoreThreads(),
                            getMaxThreads(),
                            getKeepAliveTimeSeconds(),
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(getQueueSize()),
                            getMaxTaskAgeMillis(),
                            getName(),
                            getJmxName()
                    );
                }
            }
        }
        return executorService;
    }
}
