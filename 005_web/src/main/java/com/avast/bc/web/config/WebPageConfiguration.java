/*
 * Sets up page-level beans. It picks the static content module by active profile and builds the
 * public application page. init records the active profiles, and devContentProvider reads that
 * list to return a DevContentProvider under the "local" profile or
 * StaticContentLoadModuleClassImpl otherwise.
 */
package com.avast.bc.web.config;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.ipm.config.settings.IpmSettings;
import com.avast.bc.web.apppage.AppPage;
import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.contentprovider.DevContentProvider;
import com.avast.web.StaticContentLoadModule;
import com.avast.web.StaticContentLoadModuleClassImpl;

import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class WebPageConfiguration {

	@Autowired
	private Environment environment;

	/**
	 * Filled by init and read by isLocalProfileActive, so the profile check needs init to have run
	 * first.
	 */
	private List<String> activeProfiles;

	@PostConstruct
	public void init() {
		this.activeProfiles = Arrays.asList(environment.getActiveProfiles());
	}

	@Bean
	@Inject
	public StaticContentLoadModule devContentProvider(final WebSettings webSettings) {
		// Only the "local" profile selects the development provider, and every other profile set
		// gets StaticContentLoadModuleClassImpl.
		if (isLocalProfileActive()) {
			return createDevelopmentContentProvider(webSettings);
		}

		return new StaticContentLoadModuleClassImpl();
	}

	private StaticContentLoadModule createDevelopmentContentProvider(final WebSettings webSettings) {
		final DevContentProvider devContentProvider = new DevContentProvider(webSettings);
		final List<DevContentProvider.RootConfiguration> devContentProviderDirs = webSettings.getDevContentProviderDirs();
		// Root configurations are added in list order. An empty list yields a provider with no
		// roots added.
		for (final DevContentProvider.RootConfiguration configuration : devContentProviderDirs) {
			devContentProvider.addRootConfiguration(configuration);
		}
		return devContentProvider;
	}

	private boolean isLocalProfileActive() {
		return activeProfiles.contains("local");
	}

	@Bean(name = "publicAppPage")
	@Inject
	public AppPage publicAppPage(final WebSettings webSettings,
			final HttpResponseEncoderRegistry httpResponseEncoderRegistry, final IpmSettings ipmSettings,
			final AgentSettings agentSettings) {

		// The IPM debug flag is passed as an int, 1 when debug is on and 0 otherwise, together
		// with the application name string.
		final AppPage page = new AppPage(webSettings, httpResponseEncoderRegistry, "AvastMC.PublicApplication", ipmSettings
				.isDebug() ? 1 : 0, agentSettings);
		return page;
	}
}
