/*
 * Supplies the global sharding settings from properties under sharding.global. It has localhost
 * defaults for the client, service and scheduler endpoints and for the database URL. The shard
 * context is kept as a string so it can be bound, and it is turned into a ShardContext on demand.
 */
package com.avast.bc.common.config.settings;

import com.avast.bc.sharding.global.GlobalShardingSettings;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "sharding.global")
public class GlobalShardingBeanSettings implements GlobalShardingSettings {

    /**
     * The host/port pairs default to localhost on ports 8080, 5555 and 7777 respectively, so
     * without configuration all three point at the local machine.
     */
    private String clientHost = "localhost";
    private Integer clientPort = 8080;

    private String serviceHost = "localhost";
    private Integer servicePort = 5555;

    private String schedulerHost = "localhost";
    private Integer schedulerPort = 7777;

    /**
     * Host, port and database name, with no JDBC scheme prefix.
     */
    private String dbUrl = "localhost:5432/business-console";

    private String shardContext = "00000000-0000-0000-0000-000000000001";

    public String getShardContext() {
        return shardContext;
    }

    public void setShardContext(String shardContext) {
        this.shardContext = shardContext;
    }

    /**
     * Strips every hyphen before parsing, so "ab-cd" and "abcd" yield the same context. The string
     * is parsed again on every call. A null string throws NullPointerException here, not at
     * binding time.
     */
    public ShardContext<?> shardContext() {
        return ByteStringShardContext.fromString(shardContext.replace("-", ""));
    }

    public String getClientHost() {
        return clientHost;
    }

    public void setClientHost(String clientHost) {
        this.clientHost = clientHost;
    }

    public Integer getClientPort() {
        return clientPort;
    }

    public void setClientPort(Integer clientPort) {
        this.clientPort = clientPort;
    }

    public String getServiceHost() {
        return serviceHost;
    }

    public void setServiceHost(String serviceHost) {
        this.serviceHost = serviceHost;
    }

    public Integer getServicePort() {
        return servicePort;
    }

    public void setServicePort(Integer servicePort) {
        this.servicePort = servicePort;
    }

    public String getSchedulerHost() {
        return schedulerHost;
    }

    public void setSchedulerHost(String schedulerHost) {
        this.schedulerHost = schedulerHost;
    }

    public Integer getSchedulerPort() {
        return schedulerPort;
    }

    public void setSchedulerPort(Integer schedulerPort) {
        this.schedulerPort = schedulerPort;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }
}
