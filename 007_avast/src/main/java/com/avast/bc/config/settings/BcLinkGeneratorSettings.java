package com.avast.bc.config.settings;

import com.avast.bc.common.link.LinkGeneratorSettings;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BcLinkGeneratorSettings {

    /**
     * Each brand binds its own prefix into a separate instance of the same type. The bean names
     * tell the two apart at injection.
     */
    @Bean(name = "avastLinkGeneratorSettings")
    @ConfigurationProperties(prefix = "link-generator.avast.business-console")
    public LinkGeneratorSettings getAvastLinkGeneratorSettings() {
        return new LinkGeneratorSettings();
    }

    @Bean(name = "avgLinkGeneratorSettings")
    @ConfigurationProperties(prefix = "link-generator.avg.business-console")
    public LinkGeneratorSettings getAvgLinkGeneratorSettings() {
        return new LinkGeneratorSettings();
    }

    /**
     * Returns all available {@link LinkGeneratorSettings} beans. Each of the beans is named to satisfy support of multiple brands.
     * To generate link for main (Avast) Business Console,
     * use {@link #getAvastLinkGeneratorSettings()}. For AVG Business Console use {@link #getAvgLinkGeneratorSettings()}.
     * Use this method if you need all link generators in some iterative manner.
     */
    public List<LinkGeneratorSettings> getAllBusinessConsoleSettings() {
        // In a @Configuration class these calls go through the Spring proxy. They return the
        // registered, property-bound beans rather than fresh empty objects. The order is Avast,
        // then AVG.
        return ImmutableList.of(
            getAvastLinkGeneratorSettings(),
            getAvgLinkGeneratorSettings()
        );
    }
}
