package com.avast.bc.onpremise.config;

import com.avast.bc.onpremise.api.VersionInterceptor;
import com.avast.bc.manifest.ApplicationManifestProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ClientInterceptorConfiguration {
    /**
     * Version interceptor to be used on the client side.
     *
     * @param applicationManifestProvider provider
     * @return version interceptor
     */
    @Bean
    public VersionInterceptor versionInterceptor(ApplicationManifestProvider applicationManifestProvider) {
        // The manifest implementation version is read once, when the bean is created, and the
        // interceptor keeps that string for its lifetime.
        String version = applicationManifestProvider.get().getImplementationVersion();
        return new VersionInterceptor(version);
    }
}
