/*
 * Thread-pool settings for the company profile loader, bound from properties under
 * signup.company-profile.thread-pool.
 */
package com.avast.bc.service.signup.config.settings;

import com.avast.bc.common.config.ThreadPoolConfiguration;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "signup.company-profile.thread-pool")
public class CompanyProfileLoaderThreadPoolSettings extends ThreadPoolConfiguration {

    public CompanyProfileLoaderThreadPoolSettings() {
        // Defaults handed to ThreadPoolConfiguration, with CompanyProfileLoaderPool as the pool's
        // name.
        super(
            10,
            20,
            100,
            10000,
            60L,
            "CompanyProfileLoaderPool",
            "com.avast.cloud:type=CompanyProfileLoaderPool"
        );
    }
}
