// Small replacement written for this project: a transport factory that wraps the transport of another one in a filter.
package com.avast.cloud;

import com.avast.syringe.config.ConfigProperty;

public abstract class TransportFilterFactory implements TransportFactory {

    @ConfigProperty(delegate = true)
    private TransportFactory wrappedTransport;

    @Override
    public Transport createTransport(TransportContext transportContext) throws Exception {
        return createTransportFilter(transportContext, wrappedTransport.createTransport(transportContext));
    }

    protected abstract Transport createTransportFilter(TransportContext transportContext, Transport transport) throws Exception;
}
