/*
 * Binds link generator settings under the prefix linkGenerator.businessConsole. The no-argument
 * constructor lets Spring create the bean and fill it through setters, while the three-argument
 * one sets protocol, host and port in code.
 */
package com.avast.bc.config.settings;

import com.avast.bc.common.link.LinkGeneratorSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * {@link LinkGeneratorSettings} extension, current {@link ConfigurationProperties} represent settings for Business Console.
 *
 */
@Named
@ConfigurationProperties(prefix = "linkGenerator.businessConsole")
public class BcLinkGeneratorSettings extends LinkGeneratorSettings {

    public BcLinkGeneratorSettings() {
    }

    public BcLinkGeneratorSettings(String protocol, String host, int port) {
        setProtocol(protocol);
        setHost(host);
        setPort(port);
    }
}
