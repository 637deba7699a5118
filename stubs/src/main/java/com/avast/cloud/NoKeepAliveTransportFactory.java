// Small replacement written for this project: base of the transport factories that a message pipeline holds.
package com.avast.cloud;

public abstract class NoKeepAliveTransportFactory implements TransportFactory {

    @Override
    public abstract Transport createTransport(TransportContext transportContext);
}
