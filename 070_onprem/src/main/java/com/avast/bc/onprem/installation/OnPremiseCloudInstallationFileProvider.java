package com.avast.bc.onprem.installation;

import com.avast.bc.connector.http.client.HttpClientFactory;
import com.avast.bc.endpoint.serialization.impl.SerializationException;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.BcHttpPostRequestBuilder;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpResponse;
import com.avast.bc.installation.impl.onpremise.CloudInstallationFileProvider;
import com.avast.bc.installation.impl.onpremise.CloudInstallationFileProviderException;
import com.avast.bc.installation.impl.onpremise.CloudInstallationPackageConfiguration;
import com.avast.bc.onprem.installation.config.settings.CloudInstallationFileProviderHttpClientSettings;
import com.avast.bc.onprem.installation.config.settings.CloudInstallationFileProviderSettings;
import com.avast.bc.onprem.installation.model.CloudAgentConfigurationRequest;
import com.avast.bc.onprem.installation.model.CloudInstallationPackageRequest;
import com.avast.bc.onprem.installation.model.CloudWsResponse;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Implementation of the {@link CloudInstallationFileProvider}, which obtains the installation files
 * from the Cloud server for the on-premise installations.
 */
@Named
@Profile("on-premise")
public class OnPremiseCloudInstallationFileProvider implements CloudInstallationFileProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseCloudInstallationFileProvider.class);

    /**
     * Default charset name used.
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Name of WS service on the Cloud side, managing access to installation packages.
     */
    private static final String CLOUD_INSTALLATION_PACKAGE_SERVICE = "PublicInstallationPackageWS";

    /**
     * Name of WS method for preparing embedded A/V endpoints.
     */
    private static final String CLOUD_INSTALLATION_PACKAGE_METHOD_AV = "onPremiseInstallationPackageUrl";

    /**
     * Name of WS method for preparing agent endpoints.
     */
    private static final String CLOUD_INSTALLATION_PACKAGE_METHOD_AGENT = "onPremiseInstallationPackageUrlAgent";

    /**
     * Name of WS for retrieving agent update url.
     */
    private static final String CLOUD_AGENT_UPDATE_METHOD = "agentUpdateUrl";

    /**
     * Http client implementation.
     */
    private BcHttpClient bcHttpClient;

    /**
     * The installation file provider settings.
     */
    private CloudInstallationFileProviderSettings cloudInstallationFileProviderSettings;

    /**
     * Object mapper used for serialization from POJO to JSON string and vice versa.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Creates new instance of {@link OnPremiseCloudInstallationFileProvider}.
     *
     * @param httpClientFactory         the http client factory
     * @param httpClientSettings        the http client settings
     * @param providerSettings          the provider settings
     */
    @Inject
    public OnPremiseCloudInstallationFileProvider(final HttpClientFactory<BcHttpClient> httpClientFactory,
        final CloudInstallationFileProviderHttpClientSettings httpClientSettings,
        final CloudInstallationFileProviderSettings providerSettings) {
        // The HTTP client is created once and reused for all calls. The provider settings are read
        // again on every request for the endpoint URL.
        this.bcHttpClient = httpClientFactory.create(httpClientSettings);
        this.cloudInstallationFileProviderSettings = providerSettings;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Obtains the operation result from Cloud server and returns it.</p>
     */
    @Timed
    @ExceptionMetered
    @Override
    public String generateInstallationFileAV(CloudInstallationPackageConfiguration request)
        throws CloudInstallationFileProviderException {

        // AV and agent packages differ only in the WS method name carried in the request body.
        // Both go to the same endpoint.
        return getInstallationFileFromRemoteWS(request, CLOUD_INSTALLATION_PACKAGE_METHOD_AV);
    }

    /**
     * Executes actual request to Cloud server.
     *
     * @param request request input
     * @param wsMethod the cloud method to call
     *
     * @return url of generated installation package
     */
    private String getInstallationFileFromRemoteWS(CloudInstallationPackageConfiguration request, String wsMethod) {

        // Fails fast on a null configuration before anything is serialized or sent.
        ArgumentAssertion.mustNotBeNull(request, "CloudInstallationPackageConfiguration");
        ByteString requestPayload = encodeRequest(request, wsMethod);
        String cloudResponse = getResponseFromCloudWs(requestPayload);

        return cloudResponse;
    }

    /**
     * Posts the JSON payload to the Cloud endpoint and returns the decoded operation result.
     *
     * @param requestPayload JSON request payload
     *
     * @return operation result
     */
    private String getResponseFromCloudWs(ByteString requestPayload) {

        // Every call goes to the one prepare endpoint URL. The service and method names travel
        // inside the JSON body, not the URI.
        BcHttpRequest httpRequest = postRequest()
            .withPayload(requestPayload)
            .toUri(cloudInstallationFileProviderSettings.getPrepareEndpointUrl())
            .withHeader("Content-Type", "application/json")
            .build();

        // The status check must run before decoding. Otherwise a non-OK body, which may not be a
        // CloudWsResponse, would surface as a parse error and lose the status code.
        BcHttpResponse httpResponse = send(httpRequest);
        checkHttpStatus(httpResponse);
        return decodeResponse(httpResponse);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Obtains the operation result from Cloud server and returns it.</p>
     */
    @Override
    public String generateInstallationFileAgent(CloudInstallationPackageConfiguration request)
        throws CloudInstallationFileProviderException {

        return getInstallationFileFromRemoteWS(request, CLOUD_INSTALLATION_PACKAGE_METHOD_AGENT);
    }

    @Override
    public String getAgentUpdateUrl() {

        // The request carries only the service and method names and no package configuration. The
        // operation result is returned as the update URL.
        CloudAgentConfigurationRequest agentConfigurationRequest = CloudAgentConfigurationRequest.construct(
            CLOUD_INSTALLATION_PACKAGE_SERVICE, CLOUD_AGENT_UPDATE_METHOD);

        // This calls payloadToByteString directly because there is no
        // CloudInstallationPackageConfiguration to wrap.
        ByteString payload = payloadToByteString(agentConfigurationRequest);

        String cloudResponse = getResponseFromCloudWs(payload);

        return cloudResponse;
    }

    /**
     * Wraps internal 'request' object model to the Cloud WS request model and serializes it to JSON.
     *
     * @param request       request object
     * @param wsMethod      the service method to call
     *
     * @return UTF-8 encoded JSON request
     */
    private ByteString encodeRequest(CloudInstallationPackageConfiguration request, String wsMethod)
        throws CloudInstallationFileProviderException {

        CloudInstallationPackageRequest payload = CloudInstallationPackageRequest.construct(
            CLOUD_INSTALLATION_PACKAGE_SERVICE, wsMethod, request);

        return payloadToByteString(payload);
    }

    @NotNull
    private ByteString payloadToByteString(Object payload) {

        String stringJson = toJsonString(payload);

        try {
            // The JVM always supports UTF-8, so this catch is not expected to fire. It turns the
            // checked exception into the unchecked provider exception.
            return ByteString.copyFrom(stringJson, CHARSET_NAME);
        }
        catch (UnsupportedEncodingException e) {
            throw new CloudInstallationFileProviderException(e.getMessage(), e);
        }
    }

    /**
     * Checks if the HTTP status code was OK.
     *
     * @param response http response
     */
    private void checkHttpStatus(BcHttpResponse response) {

        // The message includes the body as UTF-8 text when present, or a fixed note when the
        // payload is null.
        if (!response.isStatusOK()) {
            int statusCode = response.getStatusCode();
            throw new CloudInstallationFileProviderException(String.format("Cloud server responded with http status code %d: %s.",
                statusCode, response.getPayload() != null ? response.getPayload().toStringUtf8() :
                        "No detailed error payload specified by Cloud server."));
        }
    }

    /**
     * Decodes http response containing JSON data and validates its success flag.
     *
     * @param response http response
     *
     * @return operation result
     */
    private String decodeResponse(BcHttpResponse response) {

        CloudWsResponse objResponse = null;

        try {
            // The broad catch also covers a null payload, where toStringUtf8() fails with
            // NullPointerException. Every decode failure becomes
            // CloudInstallationFileProviderException.
            String jsonResponse = response.getPayload().toStringUtf8();
            objResponse = fromJsonString(jsonResponse);
        }
        catch (Exception exc) {
            throw new CloudInstallationFileProviderException(exc.getMessage(), exc);
        }

        // Jackson returns null when the body is the JSON literal null, so this case is not a parse
        // error.
        if (objResponse == null) {
            throw new CloudInstallationFileProviderException("Error decoding response from Cloud server");
        }
        // A response with HTTP 200 can still report failure in its success flag. errorData goes
        // into the message.
        if (!objResponse.isSuccess()) {
            throw new CloudInstallationFileProviderException(String.format("Cloud server execution failed: '%s'",
                objResponse.getErrorData()));
        }

        return objResponse.getOperationResult();
    }

    /**
     * Creates new instance of in-memory POST request builder.
     *
     * @return post request builder
     */
    private BcHttpPostRequestBuilder postRequest() {

        return this.bcHttpClient.newPostRequest();
    }

    /**
     * Sends HTTP POST request.
     *
     * @param request request to send
     *
     * @return response
     */
    private BcHttpResponse send(final BcHttpRequest request) throws CloudInstallationFileProviderException {

        try {
            return this.bcHttpClient.execute(request);
        }
        catch (IOException exc) {
            throw new CloudInstallationFileProviderException("An error occurred during sending HTTP request to Cloud.", exc);
        }
    }

    /**
     * Serializes a POJO to JSON string.
     *
     * @param object POJO to serialize
     * @return JSON string
     */
    private String toJsonString(Object object) {

        String json;
        try {
            // Serialization failures raise SerializationException, not the provider exception.
            // Pretty printing adds only whitespace. The shared static ObjectMapper is never
            // reconfigured here, so concurrent calls can use it.
            json = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
        }
        catch (JsonProcessingException e) {
            throw new SerializationException(e);
        }
        return json;
    }

    /**
     * Deserializes JSON string.
     *
     * @param json JSON string to deserialize
     * @return POJO
     */
    private CloudWsResponse fromJsonString(String json) {
        CloudWsResponse obj;
        try {
            // With default ObjectMapper settings, a response containing a property unknown to
            // CloudWsResponse fails to parse here.
            obj = objectMapper.readValue(json, CloudWsResponse.class);
        }
        catch (IOException e) {
            throw new CloudInstallationFileProviderException("An error occurred during parsing HTTP request from Cloud.",
                e);
        }
        return obj;
    }

}
