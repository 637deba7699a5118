/*
 * Checks whether a proxy configuration works by building a throwaway cloud client chain around the
 * candidate values and asking it for the latest version. testProxySettings assembles a fresh
 * RestTemplate, applies the proxy through OnPremiseProxyConfiguratorTester, wraps it in
 * OnPremiseCloudClient, LicensedOnPremiseCloudClient and LatestVersionProviderOnline, then treats
 * a non-empty version string as success. The injected beans are only handed on to those objects.
 */
package com.avast.bc.onprem.proxy;

import com.avast.bc.company.CompanyService;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.avast.bc.onprem.cloud.config.settings.CloudInvocationSettings;
import com.avast.bc.onprem.cloud.converter.ByteStringHttpMessageConverter;
import com.avast.bc.onprem.version.LatestVersionProviderOnline;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.onpremise.api.VersionInterceptor;
import com.avast.bc.onpremise.api.security.HmacInterceptor;
import com.avast.bc.onpremise.api.security.settings.IntegritySettings;
import com.avast.bc.settings.ProxySettingsTester;
import com.avast.bc.settings.model.ProxyAuthType;
import com.avast.bc.settings.model.ProxyType;
import com.avast.bc.version.LatestVersion;
import com.avast.bc.version.LatestVersionProvider;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.JsonMapper;
import com.avast.business.platform.license.ExternalLicenseIdProvider;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Named
public class ProxySettingsTesterImpl implements ProxySettingsTester {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxySettingsTesterImpl.class);

    private final IntegritySettings integritySettings;
    private final CloudInvocationSettings cloudInvocationSettings;
    private final VersionInterceptor versionInterceptor;
    private final JsonMapper jsonMapper;
    private final ExternalLicenseIdProvider externalLicenseIdProvider;
    private final CompanyService companyService;
    private final OnPremiseSupport onPremiseSupport;
    private final EventBus eventBus;
    private final BrandResolver brandResolver;

    @Inject
    public ProxySettingsTesterImpl(
            IntegritySettings integritySettings,
            CloudInvocationSettings cloudInvocationSettings,
            VersionInterceptor versionInterceptor,
            JsonMapper jsonMapper,
            ExternalLicenseIdProvider externalLicenseIdProvider,
            CompanyService companyService,
            OnPremiseSupport onPremiseSupport,
            EventBus eventBus,
            BrandResolver brandResolver) {
        this.integritySettings = integritySettings;
        this.cloudInvocationSettings = cloudInvocationSettings;
        this.versionInterceptor = versionInterceptor;
        this.jsonMapper = jsonMapper;
        this.externalLicenseIdProvider = externalLicenseIdProvider;
        this.companyService = companyService;
        this.onPremiseSupport = onPremiseSupport;
        this.eventBus = eventBus;
        this.brandResolver = brandResolver;
    }

    /**
     * Builds a new client stack on every call, so nothing from one test is reused by the next.
     */
    @Override
    public boolean testProxySettings(
            ProxyType type, String host, Integer port, ProxyAuthType auth, String authUser,
            String authPassword) {

        // create new OnPremiseCloudClient for testing

        RestTemplate restTemplate = new RestTemplate();
        // Jackson uses the shared ObjectMapper for JSON bodies, while the ByteString converter
        // handles raw binary bodies.
        restTemplate.setMessageConverters(
                Arrays.asList(new MappingJackson2HttpMessageConverter(jsonMapper.getObjectMapper()),
                        new ByteStringHttpMessageConverter()));
        // Requests get the HMAC interceptor built from the integrity settings plus the version
        // interceptor, in that list order.
        restTemplate.setInterceptors(Arrays.asList(new HmacInterceptor(integritySettings), versionInterceptor));

        OnPremiseProxyConfiguratorTester proxyConfiguratorTester = new OnPremiseProxyConfiguratorTester(type,
                host, port, auth, authUser, authPassword);
        // The client receives this same RestTemplate instance together with the tester as its
        // proxy configurator.
        OnPremiseCloudClient onPremiseCloudClient = new OnPremiseCloudClient(integritySettings,
                cloudInvocationSettings, versionInterceptor, jsonMapper, onPremiseSupport, proxyConfiguratorTester,
                eventBus, restTemplate);
        // The proxy is applied after the client is created, but it changes the shared template
        // instance the client was given.
        proxyConfiguratorTester.configureProxy(restTemplate);
        LicensedOnPremiseCloudClient licensedOnPremiseCloudClient =
                new LicensedOnPremiseCloudClient(externalLicenseIdProvider, companyService, onPremiseCloudClient);

        LatestVersionProvider latestVersionProvider =
                new LatestVersionProviderOnline(licensedOnPremiseCloudClient);

        // Stays null if the lookup throws, which makes the result false.
        LatestVersion latestVersion = null;
        try {
            // Brand resolution sits inside the try, so a BusinessConsoleException from it also
            // counts as a failed test; other exception types leave the method.
            Brand brand = brandResolver.resolve();
            latestVersion = latestVersionProvider.get(brand);
        } catch (BusinessConsoleException e) {
            // Logged only at debug level, and for the password only its length is logged (0 when
            // null).
            LOGGER.debug(
                    "PROXY TEST: Version info is not accessible with these proxy settings: " +
                            "type [{}], host [{}], port [{}], auth [{}], authUser [{}] authPassword size [{}]; " +
                            "exception [{}] cause [{}]",
                    type,
                    host,
                    port,
                    auth,
                    authUser,
                    authPassword != null ? authPassword.length() : 0,
                    e.getMessage(),
                    e.getCause() != null ? e.getCause().getMessage() : null);
        }

        // True only for a non-null result with a non-null, non-empty version; for example, a
        // version of "" gives false.
        return latestVersion != null && latestVersion.getVersion() != null &&
                !latestVersion.getVersion().isEmpty();
    }
}
