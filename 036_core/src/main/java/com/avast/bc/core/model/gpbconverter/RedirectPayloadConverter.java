package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.RedirectPayload;
import com.avast.bc.proto.SystemPayload;

/**
 * Only the model-to-GPB direction is implemented, delegating each address to
 * InternetAddressConverter.
 */
public class RedirectPayloadConverter implements GpbModelConverter<SystemPayload.Redirect, RedirectPayload> {

    /**
     * Conversion from GPB Redirect to server model RedirectPayload is not supported.
     *
     * @param gpbRedirect GPB Redirect
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public RedirectPayload toModel(SystemPayload.Redirect gpbRedirect) {
        // Throws for every input, so inbound redirects must not be converted here.
        throw new UnsupportedOperationException("Conversion from SystemPayload.Redirect (GPB)"
                + " to RedirectPayload (model) is not supported.");
    }

    /**
     * Converts server model RedirectPayload to GPB Redirect
     *
     * @param modelRedirect server model RedirectPayload
     * @return GPB Redirect
     */
    @Override
    public SystemPayload.Redirect toGpb(RedirectPayload modelRedirect) {
        SystemPayload.Redirect.Builder gpbRedirect = SystemPayload.Redirect.newBuilder();
        // Every model address is converted; an empty list yields a redirect with no addresses.
        gpbRedirect.addAllAddresses(new InternetAddressConverter().toGpb(modelRedirect.getInternetAddresses()));

        return gpbRedirect.build();
    }
}
