// Small replacement written for this project: the transport factory of plain URL mappings, whose connections are closed after each response.
package com.avast.syringe.netty.url;

import com.avast.cloud.NoKeepAliveTransportFactory;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.UrlMapping;
import com.avast.cloud.UrlPatternMatchingTransport;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.List;

@ConfigBean
public class UrlMappingTransportFactory extends NoKeepAliveTransportFactory {

    @ConfigProperty
    private List<UrlMapping> urlMappings;

    @Override
    public Transport createTransport(TransportContext transportContext) {
        return new UrlPatternMatchingTransport(urlMappings, transportContext, false);
    }
}
