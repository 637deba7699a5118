/*
 * Serves one read-only GET endpoint that reports the service's implementation version, taken from
 * the application manifest and wrapped in a response object. The controller holds no state besides
 * the injected manifest provider.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.endpoint.agent.model.ServiceMetadataResponse;
import com.avast.bc.manifest.ApplicationManifestProvider;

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
@RequestMapping("/agent//device")
public class DeviceServiceMetadataController {

    /**
     * The provider is queried on every request, so this controller never keeps its own copy of the
     * version.
     */
    private final ApplicationManifestProvider applicationManifestProvider;

    @Inject
    public DeviceServiceMetadataController(ApplicationManifestProvider applicationManifestProvider) {
        this.applicationManifestProvider = applicationManifestProvider;
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = ServiceMetadataResponse.class),
            @ApiResponse(code = 500, message = "Internal Server Error.")
    })
    @ApiOperation(value = "Get service metadata.")
    @RequestMapping(value = "/service-metadata", method = RequestMethod.GET)
    public ServiceMetadataResponse getServiceMetadata() {
        // Only the implementation version is read from the manifest, and a new response object is
        // built for each call.
        return new ServiceMetadataResponse(applicationManifestProvider.get().getImplementationVersion());
    }

}
