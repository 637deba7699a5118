/*
 * Supplies the web application's manifest provider bean from the injected loader and mapper.
 */
package com.avast.bc.web.config;

import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.manifest.impl.ApplicationManifestLoader;
import com.avast.bc.manifest.impl.ApplicationManifestMapper;
import com.avast.bc.manifest.impl.ApplicationManifestProviderImpl;
import com.avast.bc.web.apppage.AppPage;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ManifestConfiguration {

	@Bean
	public ApplicationManifestProvider webApplicationManifestProvider(
			final ApplicationManifestLoader applicationManifestLoader,
			final ApplicationManifestMapper applicationManifestMapper) {
		// AppPage.class is passed as the third argument, so the provider is tied to the
		// application page type.
		return new ApplicationManifestProviderImpl(applicationManifestLoader, applicationManifestMapper, AppPage.class);
	}
}
