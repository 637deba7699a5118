/*
 * Serves GET /device/service-metadata, which returns the running service's implementation version
 * wrapped in a ServiceMetadataResponse. The version comes from the injected manifest provider.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.service.metadata;

import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.endpoint.agent.model.ServiceMetadataResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api("Service Metadata Controller")
@RestController
@RequestMapping("/device")
public class ServiceMetadataController {
    /**
     * This is the only dependency, and the controller keeps no other state between requests.
     */
    private final ApplicationManifestProvider applicationManifestProvider;

    @Inject
    public ServiceMetadataController(ApplicationManifestProvider applicationManifestProvider) {
        this.applicationManifestProvider = applicationManifestProvider;
    }


    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = ServiceMetadataResponse.class),
            @ApiResponse(code = 500, message = "Internal Server Error.")
    })
    @ApiOperation("Get service metadata.")
    @RequestMapping(
            value = "/service-metadata",
            method = RequestMethod.GET
    )
    public ServiceMetadataResponse getServiceMetadata() {
        // The manifest is read on every call rather than stored at construction, so the response
        // carries whatever the provider returns at request time.
        return new ServiceMetadataResponse(applicationManifestProvider.get().getImplementationVersion());
    }
}
