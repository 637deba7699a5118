package com.avast.bc.onprem.installation.model;

import com.avast.bc.installation.impl.onpremise.CloudInstallationPackageConfiguration;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * This object represents a request to the cloud, describing a service, an operation and a payload.
 */
public class CloudInstallationPackageRequest {

    /**
     * the service we will call in the cloud
     */
    @JsonProperty("serviceName")
    @Valid
    private String serviceName;

    /**
     * the operation to call in the cloud service
     */
    @JsonProperty("operationName")
    @Valid
    private String operationName;

    /**
     * This field can be used by the implementation to add payload to the request (things like operation-specific settings)
     */
    @JsonProperty("payload")
    @Valid
    private CloudInstallationPackageConfiguration[] payload;

    /**
     * Wraps the one configuration in a one-element array, the shape the payload field always has
     * here; a null argument gives [null], not an empty array.
     */
    public static CloudInstallationPackageRequest construct(
            String serviceName,
            String operationName,
            CloudInstallationPackageConfiguration payload
    ) {
        return new CloudInstallationPackageRequest(
                serviceName,
                operationName,
                new CloudInstallationPackageConfiguration[] { payload }
        );
    }

    /**
     * constructor to create object from JSON parameters.
     *
     * @param serviceName     String value of the 'serviceName' property
     * @param operationName   String value of the 'operationName' property
     * @param payload         Object value of the 'payload' property
     */
    public CloudInstallationPackageRequest(
            @JsonProperty("serviceName") String serviceName,
            @JsonProperty("operationName") String operationName,
            @JsonProperty("payload") CloudInstallationPackageConfiguration[] payload
    ) {
        // Keeps the array reference as given; null stays null and is serialized as such.
        this.serviceName = serviceName;
        this.operationName = operationName;
        this.payload = payload;
    }

}
