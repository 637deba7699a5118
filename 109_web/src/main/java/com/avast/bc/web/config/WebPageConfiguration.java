/*
 * Supplies the page-level beans: the static-content loader chosen by active profile, the public
 * application page, and two GuiFeatureToggles proxies. One proxy is advised by the authenticated
 * execution-context interceptor and the other by the anonymous one. init caches the active
 * profiles once, and the profile check reads that cache.
 */
package com.avast.bc.web.config;

import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.ipm.config.settings.IpmSettings;
import com.avast.bc.web.apppage.AppPage;
import com.avast.bc.web.apppage.GuiFeatureToggles;
import com.avast.bc.web.apppage.GuiFeatureTogglesImpl;
import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.contentprovider.DevContentProvider;
import com.avast.business.web.ui.interceptor.context.AnonymousExecutionContextInterceptor;
import com.avast.business.web.ui.interceptor.context.AuthenticatedExecutionContextInterceptor;
import com.avast.web.StaticContentLoadModule;
import com.avast.web.StaticContentLoadModuleClassImpl;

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

    @PostConstruct
    public void init() {
        // Arrays.asList over the profile array gives a fixed-size list. With no active profile it
        // is empty, and the local check below is false.
        activeProfiles = Arrays.asList(environment.getActiveProfiles());
    }

    /**
     * Static content of the Netty transports: the "local" profile reads it from the development
     * directories of the web settings, every other profile from the class path.
     */
    @Bean
    public StaticContentLoadModule devContentProvider(WebSettings webSettings) {
        // Example: active profiles local and dev give a DevContentProvider with one root per
        // configured directory, added in list order. With only prod, or no profile, the class-path
        // loader is returned.
        if (isLocalProfileActive()) {
            DevContentProvider devContentProvider = new DevContentProvider(webSettings);
            for (DevContentProvider.RootConfiguration configuration : webSettings.getDevContentProviderDirs()) {
                devContentProvider.addRootConfiguration(configuration);
            }
            return devContentProvider;
        }
        return new StaticContentLoadModuleClassImpl();
    }

    private boolean isLocalProfileActive() {
        return activeProfiles.contains("local");
    }

    /**
     * Application page of the public Netty transport; the IPM debug flag reaches it as 1 or 0.
     */
    @Bean(name = "publicAppPage")
    public AppPage publicAppPage(WebSettings webSettings, HttpResponseEncoderRegistry httpResponseEncoderRegistry, IpmSettings ipmSettings, MasterAgentSettings agentSettings) {
        return new AppPage(webSettings, httpResponseEncoderRegistry, "AvastMC.PublicApplication", ipmSettings.isDebug() ? 1 : 0, agentSettings);
    }


    /**
     * Injection points must name the same qualifier, authenticated or unauthenticated, because
     * both beans share the GuiFeatureToggles type.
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
