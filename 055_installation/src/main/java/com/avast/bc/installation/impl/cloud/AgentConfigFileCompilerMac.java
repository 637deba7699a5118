/*
 * Renders the Mac agent's configuration file by filling a FreeMarker template from a property map.
 * compile collects the backend URL, the installation id and the brand id. When a proxy is
 * configured, it also adds the proxy's address, port, numeric type code, numeric authentication
 * code and credentials, then passes the map to FreemarkerUtil. The private helpers convert proxy
 * enums into the numeric codes the template writes, and build the backend URL from settings plus
 * the request's host and port.
 */
package com.avast.bc.installation.impl.cloud;

import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.freemarker.FreemarkerUtil;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Named;

import lombok.AllArgsConstructor;

import org.apache.http.client.utils.URIBuilder;

@Named
@AllArgsConstructor
public class AgentConfigFileCompilerMac {
    /**
     * Template resolved by FreemarkerUtil; the TEMPLATE_PROPERTY_ keys below are the variable
     * names the template receives.
     */
    private static final String MAC_AGENT_CONFIG_FILE_TEMPLATE = "agent-config-mac.ftl";

    private static final String TEMPLATE_PROPERTY_AGENT_ENDPOINT_URL = "agentEndpointUrl";

    private static final String TEMPLATE_PROPERTY_INSTALLATION_ID = "installationId";

    private static final String TEMPLATE_PROPERTY_BID = "bid";

    private static final String TEMPLATE_PROPERTY_USE_PROXY = "useProxy";
    private static final String TEMPLATE_PROPERTY_PROXY_PORT = "proxyPort";
    private static final String TEMPLATE_PROPERTY_PROXY_IP = "proxyIp";
    private static final String TEMPLATE_PROPERTY_PROXY_TYPE = "proxyType";
    private static final String TEMPLATE_PROPERTY_PROXY_AUTH = "proxyAuth";
    private static final String TEMPLATE_PROPERTY_PROXY_USER = "proxyUser";
    private static final String TEMPLATE_PROPERTY_PROXY_PASSWORD = "proxyPassword";

    private final AgentSettings agentSettings;
    private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;

    /**
     * Renders the Mac agent config file from its template.
     */
    ByteString compile(ConfiguredAgentInstallationRequest installationRequest) {
        Map<String, Object> templateProperties = new HashMap<>();
        // The endpoint URL takes its protocol and base path from AgentLinkGeneratorSettings, and
        // its host and port from the request.
        templateProperties.put(TEMPLATE_PROPERTY_AGENT_ENDPOINT_URL, getBackendForAgent(installationRequest.getServerHostName(), installationRequest.getServerPort()));
        templateProperties.put(TEMPLATE_PROPERTY_INSTALLATION_ID, installationRequest.installationIdAsHexString());
        // The brand id is passed as a decimal string, not as an int.
        templateProperties.put(TEMPLATE_PROPERTY_BID, Integer.toString(agentSettings.getBrandId()));
        Optional<ProxyConfiguration> maybeProxyConfiguration = installationRequest.getProxyConfiguration();
        if (maybeProxyConfiguration.isPresent()) {
            ProxyConfiguration proxy = maybeProxyConfiguration.get();

            // useProxy is always written, true here and false in the else branch, so the template
            // can branch on it; the remaining proxy keys exist only when a proxy is present.
            templateProperties.put(TEMPLATE_PROPERTY_USE_PROXY, true);
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_IP, proxy.getIp());
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_PORT, proxy.portAsString());
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_TYPE, proxyType(proxy));
            templateProperties.put(TEMPLATE_PROPERTY_PROXY_AUTH, proxyAuthenticationType(proxy));

            // Credentials enter the map only when hasAuthorization is true, while the
            // authentication code above is written in both cases.
            if (proxy.hasAuthorization()) {
                templateProperties.put(TEMPLATE_PROPERTY_PROXY_USER, proxy.getUser());
                templateProperties.put(TEMPLATE_PROPERTY_PROXY_PASSWORD, proxy.getPassword());
            }
        } else {
            templateProperties.put(TEMPLATE_PROPERTY_USE_PROXY, false);
        }
        return FreemarkerUtil.render(MAC_AGENT_CONFIG_FILE_TEMPLATE, templateProperties);
    }

    /**
     * Maps the proxy type to its numeric code in the Mac agent config.
     */
    private int proxyType(ProxyConfiguration proxy) {
        // HTTP maps to 1 and SOCKS to 4; any other type throws IllegalStateException, which aborts
        // compile.
        switch (proxy.getProxyType()) {
            case HTTP:
                return 1;
            case SOCKS:
                return 4;
            default:
                throw new IllegalStateException("Unsupported proxy type: " + proxy.getProxyType());
        }
    }

    /**
     * Maps the proxy authentication type to its numeric code in the Mac agent config.
     */
    private int proxyAuthenticationType(ProxyConfiguration proxy) {
        // NONE, BASIC and NTLM map to 1, 2 and 3; any other value throws IllegalStateException.
        switch (proxy.getAuthorization()) {
            case NONE:
                return 1;
            case BASIC:
                return 2;
            case NTLM:
                return 3;
            default:
                throw new IllegalStateException("Unsupported type of proxy authentication: " + proxy.getAuthorization());
        }
    }

    /**
     * Assembles scheme, host, port and path with URIBuilder and returns the resulting string.
     */
    private String getBackendForAgent(String serverHostName, Integer serverPort) {
        URIBuilder backendUriBuilder = new URIBuilder();
        backendUriBuilder.setScheme(agentLinkGeneratorSettings.getProtocol());
        backendUriBuilder.setHost(serverHostName);
        // setPort takes an int, so the Integer is auto-unboxed; a null port throws
        // NullPointerException here.
        backendUriBuilder.setPort(serverPort);
        backendUriBuilder.setPath(agentLinkGeneratorSettings.getBasePath());
        return backendUriBuilder.toString();
    }
}
