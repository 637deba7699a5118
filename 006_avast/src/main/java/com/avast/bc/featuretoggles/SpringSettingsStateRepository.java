/*
 * Serves togglz feature states from configured settings, held in a concurrent map that JMX
 * operations can change at runtime. getFeatureState returns null when the map has neither the
 * feature's key nor the ALL key, which leaves the FeatureManager to use the feature's default. The
 * togglz setFeatureState is refused, so runtime changes go only through the JMX overload that
 * takes a name and a Boolean. The JMX attribute reports the evaluated isActive of both feature
 * enums rather than the raw map.
 */
package com.avast.bc.featuretoggles;

import com.avast.bc.featuretoggles.config.settings.FeaturesSettings;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.featuretoggles.SmbFeature;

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
 * {@link SpringSettingsStateRepository} is a {@link StateRepository} backed
 * by the feature states from {@link FeaturesSettings}.
 *
 * <p>
 * The states can be changed or reset at runtime through JMX. The {@value #ALL_FEATURES_KEY}
 * key sets the state of all features, a feature's own key takes precedence over it.
 */
@ManagedResource
@Named
public class SpringSettingsStateRepository implements StateRepository {

    /**
     * No BusinessConsoleFeature constant is named ALL, so this key cannot clash with one of those
     * feature names.
     */
    private static final String ALL_FEATURES_KEY = "ALL";

    private final FeaturesSettings featuresSettings;

    /**
     * Starts as a copy of the configured states and may gain extra keys from JMX; the concurrent
     * map lets JMX writes and request-time reads run on different threads.
     */
    private final ConcurrentMap<String, Boolean> currentFeatureStates = new ConcurrentHashMap<>();

    @Inject
    public SpringSettingsStateRepository(final FeaturesSettings featuresSettings) {
        this.featuresSettings = featuresSettings;
        this.initFeatures();
    }

    private void initFeatures() {
        // putAll overwrites configured keys but never removes other keys, so a reset relies on the
        // retainAll that runs before it.
        currentFeatureStates.putAll(featuresSettings.getFeatures());
    }

    @Override
    public FeatureState getFeatureState(final Feature feature) {
        ArgumentAssertion.mustNotBeNull(feature, "feature");
        ArgumentAssertion.mustNotBeNullOrEmpty(feature.name(), "feature.name()");

        FeatureState featureState = null;

        // Example: with ALL=false and MIX_EDITIONS=true, MIX_EDITIONS resolves to true and every
        // other feature resolves to false; with neither key present the result stays null.
        final Boolean allFeaturesState = currentFeatureStates.get(ALL_FEATURES_KEY);
        if (allFeaturesState != null) {
            featureState = new FeatureState(feature, allFeaturesState);
        }
        final Boolean featureStateFromSettings = currentFeatureStates.get(feature.name());
        if (featureStateFromSettings != null) {
            featureState = new FeatureState(feature, featureStateFromSettings);
        }
        // A null result tells the FeatureManager that the repository has no state for the feature,
        // so it uses the EnabledByDefault default instead.
        return featureState;
    }

    @Override
    public void setFeatureState(FeatureState featureState) {
        throw new UnsupportedOperationException("This StateRepository does not support changing the feature state.");
    }

    @ManagedAttribute
    public Map<String, Boolean> getCurrentFeatureStates() {
        // Calls isActive on each constant, so the values include defaults and any company override
        // for the calling context, not just map entries; a name present in both enums ends up with
        // the BusinessConsoleFeature value because it is put second.
        final Map<String, Boolean> featureStates = new HashMap<>();
        EnumSet.allOf(SmbFeature.class)
                .forEach(feature -> featureStates.put(feature.name(), feature.isActive()));
        EnumSet.allOf(BusinessConsoleFeature.class)
                .forEach(feature -> featureStates.put(feature.name(), feature.isActive()));

        return featureStates;
    }

    @ManagedOperation(description = "Resets Features to States, which were specified during start-up in configuration (or command line).")
    public void resetFeatureStates() {
        // Removing only the keys absent from the settings drops JMX-added keys; configured keys
        // stay present, so readers never see an empty map before the refill.
        currentFeatureStates.keySet().retainAll(featuresSettings.getFeatures().keySet());
        // The refill restores the configured values for keys that JMX had overwritten.
        initFeatures();
    }

    @ManagedOperation
    @ManagedOperationParameters({
            @ManagedOperationParameter(name = "featureName", description = "Name of the feature as specified in BusinessConsoleFeature enum"),
            @ManagedOperationParameter(name = "enabled", description = "True, if this feature should be enabled, false, if disabled")
    })
    public void setFeatureState(final String featureName, final Boolean enabled) {
        // Any name is accepted, including ALL; ConcurrentHashMap rejects a null enabled value with
        // a NullPointerException.
        currentFeatureStates.put(featureName, enabled);
    }

}
