// Small replacement written for this project: the platform's feature toggles, read from the application's Togglz state repository.
package com.avast.business.featuretoggles;

import java.util.EnumSet;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Lazy;
import org.togglz.core.Feature;
import org.togglz.core.repository.FeatureState;
import org.togglz.core.repository.StateRepository;

/**
 * Every toggle is off unless the state repository (the "features" settings) turns it on.
 */
public enum SmbFeature implements Feature {

    AVG_BRANDED_BUSINESS_CONSOLE,
    SMB_SIGNATURE_FAIL_SAFE_RELEASE_INFO,
    NO_NETTY_RMI;

    private transient StateRepository stateRepository;

    void setStateRepository(StateRepository stateRepository) {
        this.stateRepository = stateRepository;
    }

    public boolean isActive() {
        if (stateRepository == null) {
            return false;
        }
        FeatureState state = stateRepository.getFeatureState(this);
        return state != null && state.isEnabled();
    }

    /**
     * Enum constants cannot be injected, so this bean hands them the state repository at start-up.
     */
    @Named
    @Lazy(false)
    public static class Injector {

        private final StateRepository stateRepository;

        @Inject
        public Injector(StateRepository stateRepository) {
            this.stateRepository = stateRepository;
        }

        @PostConstruct
        public void postConstruct() {
            EnumSet.allOf(SmbFeature.class).forEach(feature -> feature.setStateRepository(stateRepository));
        }
    }
}
