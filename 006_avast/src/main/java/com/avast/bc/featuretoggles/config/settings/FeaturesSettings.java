package com.avast.bc.featuretoggles.config.settings;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Feature toggle states set at start-up, bound from "featureToggles.features.<NAME>=true|false".
 * The key is a feature's enum name, or ALL for every feature. A feature not listed keeps the
 * default of its toggle.
 */
@Named
@ConfigurationProperties(prefix = "feature-toggles")
public class FeaturesSettings {

    private Map<String, Boolean> features = new HashMap<>();

    public Map<String, Boolean> getFeatures() {
        return features;
    }

    public void setFeatures(Map<String, Boolean> features) {
        this.features = features;
    }
}
