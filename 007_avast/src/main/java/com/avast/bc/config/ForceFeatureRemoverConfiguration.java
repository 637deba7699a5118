/*
 * Registers the ForceFeatureRemover bean only when the av-management profile is inactive,
 * assembling it from its settings and a fixed list of removing collectors supplied by Spring.
 */
package com.avast.bc.config;

import com.avast.bc.config.settings.ForceFeatureRemoverSettings;
import com.avast.bc.feature.remover.ForceFeatureRemover;
import com.avast.bc.feature.remover.ForceFeatureRemoverImpl;
import com.avast.bc.feature.remover.ForceFeatureRemovingCollector;
import com.avast.bc.feature.remover.evaluators.SoftwareUpdaterRemovingCollector;
import com.avast.bc.feature.remover.evaluators.VpnAddonRemovingCollector;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("!av-management")
public class ForceFeatureRemoverConfiguration {

    @Bean
    public ForceFeatureRemover forceFeatureRemover(ForceFeatureRemoverSettings settings,
                                                   VpnAddonRemovingCollector vpnAddonRemovingCollector,
                                                   SoftwareUpdaterRemovingCollector softwareUpdaterRemovingCollector) {
        // The list reaches ForceFeatureRemoverImpl in insertion order, VPN add-on first, then
        // software updater; a new collector needs both a method parameter and an add call here.
        List<ForceFeatureRemovingCollector> removingCollectorPipeline = new ArrayList<>();

        removingCollectorPipeline.add(vpnAddonRemovingCollector);
        removingCollectorPipeline.add(softwareUpdaterRemovingCollector);

        return new ForceFeatureRemoverImpl(settings, removingCollectorPipeline);
    }

}
