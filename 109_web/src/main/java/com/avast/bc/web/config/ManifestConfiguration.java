/*
 * Provides the web application's manifest provider, wiring a fresh loader and a fresh mapper
 * together with the BasicPage class.
 */
package com.avast.bc.web.config;

import com.avast.bc.web.apppage.spring.model.BasicPage;
import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.manifest.impl.ApplicationManifestLoaderImpl;
import com.avast.bc.manifest.impl.ApplicationManifestMapperImpl;
import com.avast.bc.manifest.impl.ApplicationManifestProviderImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ManifestConfiguration {

    @Bean
    public ApplicationManifestProvider webApplicationManifestProvider() {
        return new ApplicationManifestProviderImpl(new ApplicationManifestLoaderImpl(), new ApplicationManifestMapperImpl(), BasicPage.class);
    }
}
