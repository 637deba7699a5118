package com.avast.bc.web.config;

import com.avast.bc.web.apppage.GuiFeatureToggles;
import com.avast.bc.web.apppage.GuiFeatureTogglesImpl;
import com.avast.business.web.ui.interceptor.context.AnonymousExecutionContextInterceptor;
import com.avast.business.web.ui.interceptor.context.AuthenticatedExecutionContextInterceptor;

import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class WebPageConfiguration {

    @Autowired
    private Environment environment;

    private List<String> activeProfiles;

    /**
     * Profiles are read once after injection; a later change to the active profiles is not seen.
     */
    @PostConstruct
    public void init() {
        activeProfiles = Arrays.asList(environment.getActiveProfiles());
    }

    private boolean isLocalProfileActive() {
        return activeProfiles.contains("local");
    }


    /**
     * These are two separate proxied instances: one runs under the authenticated execution
     * context, the other under the anonymous one. Callers choose between them by qualifier.
     */
    @Qualifier("authenticated")
    @Bean
    public GuiFeatureToggles authenticatedGuiFeatureToggles(AuthenticatedExecutionContextInterceptor executionContextInterceptor) {
        return createGuiFeatureTogglesWithInterceptor(executionContextInterceptor);
    }

    @Qualifier("unauthenticated")
    @Bean
    public GuiFeatureToggles unauthenticatedGuiFeatureToggles(AnonymousExecutionContextInterceptor executionContextInterceptor) {
        return createGuiFeatureTogglesWithInterceptor(executionContextInterceptor);
    }

    private GuiFeatureToggles createGuiFeatureTogglesWithInterceptor(final Object interceptor) {
        final GuiFeatureToggles guiFeatureToggles = new GuiFeatureTogglesImpl();
        final AspectJProxyFactory guiFeatureTogglesProxyFactory = new AspectJProxyFactory(guiFeatureToggles);
        guiFeatureTogglesProxyFactory.addAspect(interceptor);
        return guiFeatureTogglesProxyFactory.getProxy();
    }
}
