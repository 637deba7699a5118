/*
 * Provides keep-alive settings for client transport as a named bean, with Spring binding
 * properties under the client.transport prefix through the setter.
 */
package com.avast.bc.core.clientsync.config.settings;

import com.avast.bc.endpoint.config.KeepAliveSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties("client.transport")
public class TransportSettings {

    /**
     * Starting from the default instance lets the getter return a value when nothing is
     * configured; passing null to the setter makes the getter return null.
     */
    private KeepAliveSettings keepAliveSettings = KeepAliveSettings.getDefaultInstance();

    public KeepAliveSettings getKeepAliveSettings() {
        return keepAliveSettings;
    }

    public void setKeepAliveSettings(KeepAliveSettings keepAliveSettings) {
        this.keepAliveSettings = keepAliveSettings;
    }
}
