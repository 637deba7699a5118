// Small replacement written for this project: creates the transport of a message pipeline.
package com.avast.cloud;

public interface TransportFactory {

    Transport createTransport(TransportContext transportContext) throws Exception;
}
