/*
 * Lets a device check its auth token: a POST to /device/authenticate carries the token in the
 * X-auth-token header and an instance description in the body. The method itself does no token
 * lookup. It logs the device ID and answers 200, echoing the token back in the same header.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.auth;

import com.avast.bc.endpoint.avmgmt.controller.device.auth.resource.InstanceResource;
import com.avast.business.web.core.aop.web.annotation.ExecutionContextInitializer;
import com.avast.business.web.core.aop.web.annotation.ServiceBridgeRestController;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.constraints.NotNull;

import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;

@ServiceBridgeRestController
@RequestMapping( path = "/device/authenticate")
@NoArgsConstructor
public class DeviceAuthenticationController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAuthenticationController.class);

    @ApiOperation(value = "Authenticate device using its auth token. Device ID provided in the body is validated against the data on server.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Auth token is valid."),
            @ApiResponse(code = 401, message = "Auth token is invalid.")
    })
    @PostMapping
    public ResponseEntity<?> authenticate(@ApiParam(name = "X-auth-token", required = true, example = "0P71EfilLcDzQgDznUHQ9AF9nXD1G93Ci47MSUKdcVF")
                                          @ExecutionContextInitializer @RequestHeader("X-auth-token") String authToken,
                                          @NotNull @Validated @RequestBody InstanceResource sbDeviceResource) {
        // Logged at debug level only. It runs after bean validation of the body has passed, so
        // getDeviceId is read from a validated resource.
        LOGGER.debug("device/authenticate - device [{}] -> OK", sbDeviceResource.getDeviceId());
        return ResponseEntity.status(HttpStatus.OK).header("X-auth-token", authToken).build();
    }
}
