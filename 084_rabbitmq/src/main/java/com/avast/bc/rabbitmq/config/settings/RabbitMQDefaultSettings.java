/*
 * Holds the reconnect delay that Spring Boot binds from properties under the "rabbit-mq" prefix;
 * after a connection shutdown, the client sleeps this long between failed reconnect attempts.
 */
package com.avast.bc.rabbitmq.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "rabbit-mq")
public class RabbitMQDefaultSettings {

    // time between reconnect
    private long rabbitmqReconnectMillis = 30_000;

    public long getRabbitmqReconnectMillis() {
        return rabbitmqReconnectMillis;
    }

    /**
     * Defaults to 30,000 ms (30 s); a negative value makes Thread.sleep throw
     * IllegalArgumentException.
     */
    public void setRabbitmqReconnectMillis(long rabbitmqReconnectMillis) {
        this.rabbitmqReconnectMillis = rabbitmqReconnectMillis;
    }
}
