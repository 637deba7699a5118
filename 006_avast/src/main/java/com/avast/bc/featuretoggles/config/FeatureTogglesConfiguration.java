/*
 * Spring configuration that builds the togglz FeatureManager from three beans: an enum-based
 * feature provider, a StateRepository taken from the context, and a Shiro-backed user provider.
 */
package com.avast.bc.featuretoggles.config;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.togglz.core.manager.EnumBasedFeatureProvider;
import org.togglz.core.manager.FeatureManager;
import org.togglz.core.manager.FeatureManagerBuilder;
import org.togglz.core.repository.StateRepository;
import org.togglz.core.spi.FeatureProvider;
import org.togglz.core.user.UserProvider;
import org.togglz.shiro.ShiroUserProvider;

@Configuration
public class FeatureTogglesConfiguration {

    /**
     * The builder combines the three collaborators. The name only identifies this manager
     * instance.
     */
    @Bean
    public FeatureManager featureManager(FeatureProvider featureProvider, StateRepository stateRepository,
                                         UserProvider userProvider) {
        FeatureManagerBuilder builder = new FeatureManagerBuilder();
        builder
                .name("feature-manager")
                .featureProvider(featureProvider)
                .stateRepository(stateRepository)
                .userProvider(userProvider);

        FeatureManager featureManager = builder.build();

        return featureManager;
    }

    /**
     * Every BusinessConsoleFeature constant becomes a feature, and its metadata supplies the
     * labels read by the service.
     */
    @Bean
    public FeatureProvider featureProvider() {
        EnumBasedFeatureProvider enumBasedFeatureProvider = new EnumBasedFeatureProvider();

        enumBasedFeatureProvider.addFeatureEnum(BusinessConsoleFeature.class);

        return enumBasedFeatureProvider;
    }


    /**
     * The argument names the Shiro permission whose holders count as feature administrators.
     */
    @Bean
    public UserProvider userProvider() {
        return new ShiroUserProvider("feature-admin");
    }
}
