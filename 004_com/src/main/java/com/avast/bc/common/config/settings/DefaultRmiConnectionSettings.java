/*
 * Binds the rmi.default properties onto the library's RemoteConnectionConfiguration unchanged; the
 * core-server settings start from this bean.
 */
package com.avast.bc.common.config.settings;

import com.avast.netty.rmi.client.RemoteConnectionConfiguration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "rmi.default")
public class DefaultRmiConnectionSettings extends RemoteConnectionConfiguration {

}
