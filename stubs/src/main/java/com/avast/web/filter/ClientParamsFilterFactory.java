// Small replacement written for this project: keeps the query parameters that a client arrives with in the configured params cookies.
package com.avast.web.filter;

import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;
import com.avast.web.configuration.CookieConfiguration;
import com.avast.web.util.CookieUtils;

import java.util.List;
import java.util.Map;

import org.jboss.netty.handler.codec.http.HttpRequest;

@ConfigBean
public class ClientParamsFilterFactory extends TransportFilterFactory {

    @ConfigProperty
    private List<CookieConfiguration> cookieConfigurations;

    /**
     * A request with a query string sets each configured cookie that has a name to that query string.
     */
    @Override
    protected Transport createTransportFilter(TransportContext transportContext, Transport transport) {
        return new WebTransportFilter(transport) {
            @Override
            protected void filterRequest(Object request, Map<String, Object> attributes) {
                if (!(request instanceof HttpRequest)) {
                    return;
                }
                String uri = ((HttpRequest) request).getUri();
                int query = uri.indexOf('?');
                if (query < 0 || query == uri.length() - 1) {
                    return;
                }
                for (CookieConfiguration configuration : cookieConfigurations) {
                    if (configuration != null && configuration.getCookieName() != null) {
                        CookieUtils.insertNewCookieToAttributes(attributes,
                                CookieUtils.createCookie(uri.substring(query + 1), configuration));
                    }
                }
            }
        };
    }
}
