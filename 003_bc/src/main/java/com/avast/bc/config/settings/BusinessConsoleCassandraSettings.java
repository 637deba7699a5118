/*
 * Binds the properties under the "cassandra" prefix onto the inherited CassandraSettings fields
 * and exposes them as a bean for the Cassandra sharding configuration.
 */
package com.avast.bc.config.settings;

import com.avast.bc.common.config.settings.CassandraSettings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "cassandra")
public class BusinessConsoleCassandraSettings extends CassandraSettings {
}
