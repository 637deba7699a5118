/*
 * Spring configuration that is active only under the av-management profile. It registers a force
 * feature remover with an empty collector pipeline.
 */
package com.avast.bc.config;

import com.avast.bc.config.settings.ForceFeatureRemoverSettings;
import com.avast.bc.feature.remover.ForceFeatureRemover;
import com.avast.bc.feature.remover.ForceFeatureRemoverImpl;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("av-management")
public class AvmForceFeatureRemoverConfiguration {

    @Bean
    public ForceFeatureRemover forceFeatureRemover(ForceFeatureRemoverSettings settings) {
        // With no collectors, collectFeaturesToForceRemove yields an empty set, so
        // forceFeatureRemoverRevision(station) returns -1 for every station.
        return new ForceFeatureRemoverImpl(settings,
                Collections.emptyList());
    }
}
