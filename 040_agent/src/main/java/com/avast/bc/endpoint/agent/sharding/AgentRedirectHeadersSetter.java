/*
 * Builds the redirect target for the current request and writes it to the Location header of the
 * current response. It reuses the request path, replaces scheme and port from the link generator
 * settings and the host from the target data center, then appends the original query string.
 */
package com.avast.bc.endpoint.agent.sharding;

import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.InternalErrorCode;
import com.avast.business.web.core.sharding.RedirectHeadersSetter;

import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
public class AgentRedirectHeadersSetter implements RedirectHeadersSetter {

    private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;

    @Inject
    public AgentRedirectHeadersSetter(AgentLinkGeneratorSettings agentLinkGeneratorSettings) {
        this.agentLinkGeneratorSettings = agentLinkGeneratorSettings;
    }

    @Override
    public void setRedirectHeadersInContextHolderResponse(DataCenter targetDC) {
        // Spring's currentRequestAttributes throws IllegalStateException when no request is bound
        // to the thread. This method therefore only works inside request handling. The cast
        // assumes servlet-based attributes.
        ServletRequestAttributes attribs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = attribs.getRequest();

        // getRequestURL omits the query string, which is why it is appended separately after the
        // builder runs.
        String url = request.getRequestURL().toString();

        try {
            // The path of the incoming URL is kept. Only the scheme, the host (taken from the data
            // center's client network address) and the port are replaced.
            URIBuilder uriBuilder = new URIBuilder(url)
                    .setScheme(agentLinkGeneratorSettings.getProtocol())
                    .setHost(targetDC.getClientNetworkAddress().getHost())
                    .setPort(agentLinkGeneratorSettings.getPort());
            String location = uriBuilder.toString();
            // A request with query a=1 gets "?a=1" added to the built location. Without a query
            // string, nothing is appended.
            if (request.getQueryString() != null) {
                location = location + "?" + request.getQueryString();
            }

            // Only the header is set here. The status code comes from whatever response the caller
            // returns.
            attribs.getResponse().setHeader("Location", location);
        } catch (URISyntaxException e) {
            // A malformed request URL is turned into an internal server error exception carrying
            // the original cause.
            throw new BusinessConsoleException(InternalErrorCode.INTERNAL_SERVER_ERROR, "There was an error while trying to construct redirect URL", e);
        }
    }

}
