package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.InternetAddress;
import com.avast.bc.proto.SystemPayload;

/**
 * Only the model-to-GPB direction is implemented.
 */
public class InternetAddressConverter implements GpbModelConverter<SystemPayload.InetAddress, InternetAddress> {

    /**
     * Conversion from GPB InetAddress to server model InternetAddress is not supported.
     *
     * @param gpbInternetAddress GPB InternetAddress
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public InternetAddress toModel(SystemPayload.InetAddress gpbInternetAddress) {
        // Throws for every input, so inbound messages must never be routed through this converter.
        throw new UnsupportedOperationException("Conversion from SystemPayload.InteAddress (GPB)"
                + " to InternetAddress (model) is not supported.");
    }

    /**
     * Converts server model InternetAddress to GPB InternetAddress
     *
     * @param modelInternetAddress server model InternetAddress
     * @return GPB InternetAddress
     */
    @Override
    public SystemPayload.InetAddress toGpb(InternetAddress modelInternetAddress) {
        SystemPayload.InetAddress.Builder gpbInternetAddress = SystemPayload.InetAddress.newBuilder();
        // Null fields are left unset so hasHost()/hasPort() stay false. Protobuf builder setters
        // reject null.
        if (modelInternetAddress.getHost() != null) {
            gpbInternetAddress.setHost(modelInternetAddress.getHost());
        }
        if (modelInternetAddress.getPort() != null) {
            gpbInternetAddress.setPort(modelInternetAddress.getPort());
        }

        return gpbInternetAddress.build();
    }
}
