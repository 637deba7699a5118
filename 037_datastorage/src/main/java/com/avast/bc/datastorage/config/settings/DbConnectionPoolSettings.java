/*
 * Holds database connection pool limits that Spring Boot binds from properties under the
 * "db-connection-pool" prefix, with defaults in the field initializers. An instance is filled in
 * one of two ways: Spring calls the no-argument constructor and then the setters, or code calls
 * the static factory, chains the fluent Builder and calls build. The builder path does not use the
 * field defaults, because the builder's own fields start at zero and are all copied across.
 */
package com.avast.bc.datastorage.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * DB connection pool settings.
 */
@Configuration
@ConfigurationProperties(prefix = "db-connection-pool")
public class DbConnectionPoolSettings {
    /**
     * These initial values apply only when Spring binds the instance and the property is absent;
     * the builder constructor overwrites all five.
     */
    private int maximumActiveConnections = 100;
    private int maximumIdleConnections = 100;
    private int acquireIncrement = 3;
    /**
     * 2000 ms is two seconds.
     */
    private long maximumCheckoutTimeMillis = 2000L;
    /**
     * 3600000 ms is one hour.
     */
    private long maximumConnectionIdleTimeMillis = 3600000L;

    /**
     * Used for property binding; keeps the field defaults until setters run.
     */
    public DbConnectionPoolSettings() {
    }

    /**
     * Copies each of the five builder values unconditionally, so any value not set on the builder
     * arrives here as 0 rather than as the defaults above.
     */
    public DbConnectionPoolSettings(Builder builder) {
        this.maximumActiveConnections = builder.maximumActiveConnections;
        this.maximumIdleConnections = builder.maximumIdleConnections;
        this.acquireIncrement = builder.acquireIncrement;
        this.maximumCheckoutTimeMillis = builder.maximumCheckoutTimeMillis;
        this.maximumConnectionIdleTimeMillis = builder.maximumConnectionIdleTimeMillis;
    }

    public int getMaximumActiveConnections() {
        return maximumActiveConnections;
    }

    public void setMaximumActiveConnections(int maximumActiveConnections) {
        this.maximumActiveConnections = maximumActiveConnections;
    }

    public int getMaximumIdleConnections() {
        return maximumIdleConnections;
    }

    public void setMaximumIdleConnections(int maximumIdleConnections) {
        this.maximumIdleConnections = maximumIdleConnections;
    }

    public int getAcquireIncrement() {
        return acquireIncrement;
    }

    public void setAcquireIncrement(int acquireIncrement) {
        this.acquireIncrement = acquireIncrement;
    }

    public long getMaximumCheckoutTimeMillis() {
        return maximumCheckoutTimeMillis;
    }

    public void setMaximumCheckoutTimeMillis(long maximumCheckoutTimeMillis) {
        this.maximumCheckoutTimeMillis = maximumCheckoutTimeMillis;
    }

    public long getMaximumConnectionIdleTimeMillis() {
        return maximumConnectionIdleTimeMillis;
    }

    public void setMaximumConnectionIdleTimeMillis(long maximumConnectionIdleTimeMillis) {
        this.maximumConnectionIdleTimeMillis = maximumConnectionIdleTimeMillis;
    }

    public static Builder newConnectionPoolConfiguration() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Builder fields start at Java's zero defaults, not at the settings defaults; building
         * with only withMaximumActiveConnections(10) gives 0 idle connections, 0 acquire increment
         * and 0 ms checkout time.
         */
        private int maximumActiveConnections;
        private int maximumIdleConnections;
        private int acquireIncrement;
        private long maximumCheckoutTimeMillis;
        private long maximumConnectionIdleTimeMillis;

        public Builder withMaximumActiveConnections(int maximumActiveConnections) {
            this.maximumActiveConnections = maximumActiveConnections;
            return this;
        }

        public Builder withMaximumIdleConnections(int maximumIdleConnections) {
            this.maximumIdleConnections = maximumIdleConnections;
            return this;
        }

        public Builder withAcquireIncrement(int acquireIncrement) {
            this.acquireIncrement = acquireIncrement;
            return this;
        }

        public Builder withMaximumCheckoutTimeMillis(long maximumCheckoutTimeMillis) {
            this.maximumCheckoutTimeMillis = maximumCheckoutTimeMillis;
            return this;
        }

        public Builder withMaximumConnectionIdleTimeMillis(long maximumConnectionIdleTimeMillis) {
            this.maximumConnectionIdleTimeMillis = maximumConnectionIdleTimeMillis;
            return this;
        }

        /**
         * Each call creates a new settings object from the builder's current values, so one
         * builder can produce several instances.
         */
        public DbConnectionPoolSettings build() {
            return new DbConnectionPoolSettings(this);
        }
    }
}
