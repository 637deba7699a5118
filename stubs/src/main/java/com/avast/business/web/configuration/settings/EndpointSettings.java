// Small replacement written for this project: the settings of one HTTP endpoint of the server.
package com.avast.business.web.configuration.settings;

import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

import java.util.Optional;

/**
 * The port the endpoint listens on, the host name under which clients reach it, and its thread pool; for the Netty
 * endpoints also the largest request body they take and, when set, the key store of their SSL handler.
 */
public class EndpointSettings implements SslSettingsSource {

    private String host;
    private int port;
    private ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    private Long maxPayloadSizeBytes;
    private Ssl ssl;

    public Optional<Long> getMaxPayloadSizeBytes() {
        return Optional.ofNullable(maxPayloadSizeBytes);
    }

    public void setMaxPayloadSizeBytes(Long maxPayloadSizeBytes) {
        this.maxPayloadSizeBytes = maxPayloadSizeBytes;
    }

    @Override
    public Ssl ssl() {
        return ssl;
    }

    public void setSsl(Ssl ssl) {
        this.ssl = ssl;
    }

    /**
     * The key store that the SSL handler of the endpoint serves with.
     */
    public static class Ssl {

        private String keyStorePath;
        private String keyStorePassword;
        private String keyStoreType = "JKS";

        public String getKeyStorePath() {
            return keyStorePath;
        }

        public void setKeyStorePath(String keyStorePath) {
            this.keyStorePath = keyStorePath;
        }

        public String getKeyStorePassword() {
            return keyStorePassword;
        }

        public void setKeyStorePassword(String keyStorePassword) {
            this.keyStorePassword = keyStorePassword;
        }

        public String getKeyStoreType() {
            return keyStoreType;
        }

        public void setKeyStoreType(String keyStoreType) {
            this.keyStoreType = keyStoreType;
        }
    }

    public ThreadPoolConfiguration getThreadPoolConfiguration() {
        return threadPoolConfiguration;
    }

    public void setThreadPoolConfiguration(ThreadPoolConfiguration threadPoolConfiguration) {
        this.threadPoolConfiguration = threadPoolConfiguration;
    }
}
