// Small replacement written for this project: decodes the cookies of each request into its attributes.
package com.avast.web.filter;

import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.TransportFilterFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.web.util.CookieUtils;

import java.util.Map;

@ConfigBean
public class CookieFilterFactory extends TransportFilterFactory {

    @Override
    protected Transport createTransportFilter(TransportContext transportContext, Transport transport) {
        return new WebTransportFilter(transport) {
            @Override
            protected void filterRequest(Object request, Map<String, Object> attributes) {
                CookieUtils.requestCookies(attributes);
            }
        };
    }
}
