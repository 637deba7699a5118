/*
 * A Togglz StateRepository that answers feature states from a concurrent map, loaded from the
 * feature settings at construction. JMX operations can add or overwrite entries at runtime and can
 * restore the configured values. An "ALL" entry gives a default for every feature, and a feature's
 * own entry overrides that default. Changes requested through Togglz's own setFeatureState are
 * refused.
 */
package com.avast.bc.featuretoggles;

import com.avast.bc.featuretoggles.config.settings.FeaturesSettings;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.togglz.core.Feature;
import org.togglz.core.repository.FeatureState;
import org.togglz.core.repository.StateRepository;

/**
 * Feature state repository backed by the configured feature settings, whose feature states can be changed during
 * runtime via JMX.
 */
@ManagedResource
@Named
public class SpringSettingsStateRepository implements StateRepository {
    /**
     * If this key is present, its value applies to every feature that has no entry of its own.
     */
    private static final String ALL_FEATURES_KEY = "ALL";
    private final FeaturesSettings featuresSettings;
    /**
     * A concurrent map, because JMX calls write to it while request threads read from it.
     */
    private final ConcurrentMap<String, Boolean> currentFeatureStates = new ConcurrentHashMap<>();

    @Inject
    public SpringSettingsStateRepository(FeaturesSettings featuresSettings) {
        this.featuresSettings = featuresSettings;
        // Fills the map inside the constructor, so no lookup can run against an empty repository.
        initFeatures();
    }

    /**
     * Loads the feature states from the settings.
     */
    private void initFeatures() {
        // putAll overwrites keys that are already present and leaves any other keys in place.
        currentFeatureStates.putAll(featuresSettings.getFeatures());
    }

    @Override
    public FeatureState getFeatureState(Feature feature) {

        ArgumentAssertion.mustNotBeNull(feature, "feature");
        ArgumentAssertion.mustNotBeNullOrEmpty(feature.name(), "feature.name()");

        FeatureState featureState = null;

        // The ALL value is read first and may then be overridden. For example, with {ALL=false,
        // MIRROR=true}, MIRROR gives true and NEW_MENU gives false. With neither key present, the
        // method returns null.
        final Boolean allFeaturesState = currentFeatureStates.get(ALL_FEATURES_KEY);

        if (allFeaturesState != null) {

            featureState = new FeatureState(feature, allFeaturesState);
        }

        final Boolean featureStateFromSettings = currentFeatureStates.get(feature.name());

        if (featureStateFromSettings != null) {
            featureState = new FeatureState(feature, featureStateFromSettings);
        }

        return featureState;
    }

    @Override
    public void setFeatureState(FeatureState featureState) {
        // Runtime changes go through the JMX overload that takes a feature name and a Boolean.
        throw new UnsupportedOperationException(
                "This StateRepository does not support changing the feature state.");
    }

    @ManagedAttribute
    public Map<String, Boolean> getCurrentFeatureStates() {
        // Builds a new map on each call from BusinessConsoleFeature.isActive, so the values are
        // effective states that also apply the beta rule. A beta toggle set to true here can
        // therefore report false. This needs the Injector to have set a FeatureManager on each
        // enum value first. Only enum names are listed, never ALL or unknown keys.
        Map<String, Boolean> featureStates = new HashMap<>();
        EnumSet.allOf(BusinessConsoleFeature.class).forEach(feature -> {
            Boolean b = featureStates.put(feature.name(), feature.isActive());
        });
        return featureStates;
    }

    /**
     * Reset the currently used Feature States to its Defaults.
     */
    @ManagedOperation(description =
            "Resets Features to States, which were specified during start-up in configuration (or command line).")
    public void resetFeatureStates() {
        // Removing only the keys absent from the settings drops keys set over JMX; configured keys
        // stay present, so readers never see an empty map before the refill.
        currentFeatureStates.keySet().retainAll(featuresSettings.getFeatures().keySet());
        // The refill restores the configured values for any keys overwritten over JMX.
        initFeatures();
    }

    /**
     * Set a new Feature State during runtime.
     */
    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "featureName", description =
                    "Name of the feature as specified in BusinessConsoleFeature enum"),
            @ManagedOperationParameter(name = "enabled", description =
                    "True, if this feature should be enabled, false, if disabled")
    })
    public void setFeatureState(String featureName, Boolean enabled) {
        // Any name is accepted, including ALL to override every feature at once. Names not in the
        // enum are stored but not reported by getCurrentFeatureStates. A null value throws,
        // because ConcurrentHashMap rejects nulls.
        currentFeatureStates.put(featureName, enabled);

    }
}
