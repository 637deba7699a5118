/*
 * Registers two AppPage beans, named onPremiseLoginPage and appPage, that differ only in the
 * string identifier passed to AppPage; both receive the same web settings, response encoder
 * registry and master agent settings from the container and pass 0 as the fourth argument.
 */
package com.avast.bc.web.config;

import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.web.apppage.AppPage;
import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.config.settings.WebSettings;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OnPremiseAppPageConfigurator {

	@Bean(name = "onPremiseLoginPage")
	@Inject
	public AppPage loginPage(
			WebSettings webSettings,
			HttpResponseEncoderRegistry httpResponseEncoderRegistry,
			MasterAgentSettings agentSettings
			) {
		return new AppPage(webSettings, httpResponseEncoderRegistry, "AvastMC.OnPremiseLogin", 0, agentSettings);
	}

	@Bean(name = "appPage")
	@Inject
	public AppPage appPage(
			WebSettings webSettings,
			HttpResponseEncoderRegistry httpResponseEncoderRegistry,
			MasterAgentSettings agentSettings
			) {
		return new AppPage(webSettings, httpResponseEncoderRegistry, "AvastMC.Application", 0, agentSettings);
	}
}
