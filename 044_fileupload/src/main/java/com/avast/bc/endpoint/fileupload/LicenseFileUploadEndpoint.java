/*
 * Registers the license-file upload endpoint, active only under the on-premise profile, by giving
 * the synchronous execution and the multipart data mapper to the Netty endpoint base class.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadResponse;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class LicenseFileUploadEndpoint extends AbstractNettyEndpoint<LicenseFileUploadRequest, LicenseFileUploadResponse> {

    @Inject
    public LicenseFileUploadEndpoint(LicenseFileUploadExecution execution,
                                     LicenseFileUploadDataMapper legacyFileUploadDataMapper) {
        super(execution, legacyFileUploadDataMapper);
    }
}
