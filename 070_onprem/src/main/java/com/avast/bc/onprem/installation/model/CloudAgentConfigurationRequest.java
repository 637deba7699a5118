package com.avast.bc.onprem.installation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * This object represents a request to the cloud, describing a service, an operation and a payload.
 */
public class CloudAgentConfigurationRequest {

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
    private String[] payload;

    /**
     * Convenience constructor for requests without a payload.
     *
     * @param serviceName   The cloud service to request data from
     * @param operationName The name of the operation to be called at provided service
     * @return new instance
     */
    public static CloudAgentConfigurationRequest construct(String serviceName, String operationName) {
        // An empty array rather than null, so the serialized request carries "payload": [] when
        // there is nothing to send.
        return new CloudAgentConfigurationRequest(serviceName, operationName, new String[0]);
    }

    /**
     * constructor to create object from JSON.
     *
     * @param serviceName     String value of the 'serviceName' property
     * @param operationName   String value of the 'operationName' property
     * @param payloadArray    Array value of the 'payload' property
     */
    public CloudAgentConfigurationRequest(
            @JsonProperty("serviceName") String serviceName,
            @JsonProperty("operationName") String operationName,
            @JsonProperty("payload") String[] payloadArray
    ) {
        // The array is stored as passed, without a copy or null check, so later changes by the
        // caller show up in this request.
        this.serviceName = serviceName;
        this.operationName = operationName;
        this.payload = payloadArray;
    }

}
