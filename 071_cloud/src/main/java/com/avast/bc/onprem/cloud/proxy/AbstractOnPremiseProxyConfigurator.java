/*
 * Turns a set of proxy values into a fresh request factory for a RestTemplate. It checks for three
 * outcomes in order: a direct connection, SOCKS through the JDK URL connection factory, or HTTP
 * through an Apache HttpClient. Subclasses decide where the values come from and call the one
 * protected method, and each call replaces any factory set before.
 */
package com.avast.bc.onprem.cloud.proxy;

import com.avast.bc.settings.model.ProxyAuthType;
import com.avast.bc.settings.model.ProxyType;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Applies proxy values to a rest template by giving it a new request factory; the template's
 * converters and interceptors stay. No type, DIRECT, or a proxy without host or port means a
 * direct connection. An HTTP proxy may take BASIC credentials; a SOCKS proxy is used without
 * credentials.
 */
public abstract class AbstractOnPremiseProxyConfigurator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOnPremiseProxyConfigurator.class);

    protected void configureProxyByValues(RestTemplate restTemplate, ProxyType type, String host, Integer port,
            ProxyAuthType auth, String authUser, String authPassword) {
        // Any missing piece falls back to a direct connection. For example, type HTTP with host
        // "proxy" but a null port still connects directly.
        if (type == null || type == ProxyType.DIRECT || host == null || host.isEmpty() || port == null) {
            restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(HttpClientBuilder.create().build()));
            LOGGER.info("Cloud is reached without a proxy.");
            return;
        }

        if (type == ProxyType.SOCKS) {
            // SOCKS is handled by the JDK's URL connection through java.net.Proxy, and the auth
            // values are ignored on this path.
            SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
            requestFactory.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, port)));
            restTemplate.setRequestFactory(requestFactory);
            LOGGER.info("Cloud is reached through SOCKS proxy [{}:{}].", host, port);
            return;
        }

        // Every type other than DIRECT and SOCKS reaches this HTTP branch.
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create().setProxy(new HttpHost(host, port));
        // Credentials are registered only for BASIC with a non-null user, and a null password is
        // passed as is. The AuthScope limits them to this proxy's host and port, so they are not
        // offered to the target server.
        if (auth == ProxyAuthType.BASIC && authUser != null) {
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(new AuthScope(host, port),
                    new UsernamePasswordCredentials(authUser, authPassword));
            httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        }
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClientBuilder.build()));
        LOGGER.info("Cloud is reached through HTTP proxy [{}:{}], authentication [{}].", host, port, auth);
    }
}
