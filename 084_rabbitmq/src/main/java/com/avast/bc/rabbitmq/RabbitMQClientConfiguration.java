package com.avast.bc.rabbitmq;

import com.rabbitmq.client.ConnectionFactory;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The RabbitMQ servers a client connects to, tried in the given order, with the virtual host and
 * the credentials used on each. A host is given as "name" or "name:port".
 */
public class RabbitMQClientConfiguration {

    private final List<String> hosts;
    private final String virtualHost;
    private final String username;
    private final String password;

    public RabbitMQClientConfiguration(List<String> hosts, String virtualHost, String username, String password) {
        this.hosts = hosts;
        this.virtualHost = virtualHost;
        this.username = username;
        this.password = password;
    }

    public List<String> getHosts() {
        return hosts;
    }

    /**
     * One connection factory per host, in the order of the hosts.
     */
    public List<ConnectionFactory> getConnectionFactories() {
        return hosts.stream().map(this::connectionFactory).collect(Collectors.toList());
    }

    private ConnectionFactory connectionFactory(String host) {
        ConnectionFactory factory = new ConnectionFactory();
        int portSeparator = host.lastIndexOf(':');
        if (portSeparator > 0) {
            factory.setHost(host.substring(0, portSeparator));
            factory.setPort(Integer.parseInt(host.substring(portSeparator + 1)));
        } else {
            factory.setHost(host);
        }
        if (virtualHost != null) {
            factory.setVirtualHost(virtualHost);
        }
        if (username != null) {
            factory.setUsername(username);
            factory.setPassword(password);
        }
        return factory;
    }
}
