/*
 * Sends JSON or ByteString requests to cloud services through one shared RestTemplate. The
 * constructor installs message converters and interceptors (HMAC signing, then version) on that
 * template. Its proxy is set once the database is initialized and again on each proxy-settings
 * event. Relative-path methods prefix the endpoint URL, stripped of one trailing slash, and every
 * request except the custom ones adds correlation, license and installation-type headers.
 * Transport failures, and in most methods 5xx responses, are wrapped in BusinessConsoleException
 * with an access or invocation error code. A status outside 2xx that still reaches validation
 * raises CloudServiceInvocationException.
 */
package com.avast.bc.onprem.cloud;

import com.avast.bc.event.ProxySettingsChangedEvent;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.onprem.cloud.config.settings.CloudInvocationSettings;
import com.avast.bc.onprem.cloud.converter.ByteStringHttpMessageConverter;
import com.avast.bc.onprem.cloud.proxy.OnPremiseProxyConfigurator;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.onpremise.api.VersionInterceptor;
import com.avast.bc.onpremise.api.security.HmacInterceptor;
import com.avast.bc.onpremise.api.security.settings.IntegritySettings;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.JsonMapper;
import com.avast.business.persistence.sharding.impl.DatabaseInitializedListener;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/** Http Rest client component for calling cloud services from an on-premise installation. */
@Component
public class OnPremiseCloudClient implements DatabaseInitializedListener {

    /**
     * Endpoint base without a trailing slash; paths appended to it need their own leading slash,
     * so a base ending in "api/" is stored ending in "api", and "/status" then yields
     * ".../api/status".
     */
    private final String url;
    private final OnPremiseProxyConfigurator onPremiseProxyConfigurator;
    private final EventBus eventBus;
    private final JsonMapper jsonMapper;
    private final IntegritySettings integritySettings;
    private final VersionInterceptor versionInterceptor;
    private final OnPremiseSupport onPremiseSupport;

    /**
     * Injected instance that this class configures in place: converters and interceptors in the
     * constructor, the proxy later on. Request methods read it through restTemplate().
     */
    private RestTemplate restTemplate;

    public OnPremiseCloudClient(
            IntegritySettings integritySettings,
            final CloudInvocationSettings cloudInvocationSettings,
            final VersionInterceptor versionInterceptor,
            final JsonMapper jsonMapper,
            OnPremiseSupport onPremiseSupport,
            final OnPremiseProxyConfigurator onPremiseProxyConfigurator,
            EventBus eventBus,
    RestTemplate restTemplate) {
        this.url = sanitizeUrl(cloudInvocationSettings.getEndpointUrl());
        this.onPremiseProxyConfigurator = onPremiseProxyConfigurator;
        this.eventBus = eventBus;
        this.jsonMapper = jsonMapper;
        this.integritySettings = integritySettings;
        this.versionInterceptor = versionInterceptor;
        this.restTemplate = restTemplate;
        this.onPremiseSupport = onPremiseSupport;

        // Must run after jsonMapper, integritySettings, versionInterceptor and restTemplate are
        // assigned, because it reads all four.
        initRestTemplate();

        // Registering comes last, so the template already has its converters and interceptors
        // before any proxy event can reach configureProxyAfterChange.
        this.eventBus.subscribe(this);
    }

    /**
     * Replaces whatever converters and interceptors the injected template had. It adds Jackson
     * with the shared object mapper and ByteString bodies, then HMAC signing followed by the
     * version interceptor, applied in list order.
     */
    private void initRestTemplate() {
        this.restTemplate.setMessageConverters(Arrays.asList(new HttpMessageConverter<?>[] {
                new MappingJackson2HttpMessageConverter(jsonMapper.getObjectMapper()),
                new ByteStringHttpMessageConverter()}));
        this.restTemplate.setInterceptors(Arrays.asList(new ClientHttpRequestInterceptor[] {
                new HmacInterceptor(integritySettings),
                versionInterceptor}));
    }

    /**
     * Synchronized access, as the proxy of the rest template may be reconfigured at runtime.
     */
    private synchronized RestTemplate restTemplate() {
        return restTemplate;
    }

    @Override
    public void onInitialized() {
        // First proxy setup; until this callback runs, requests go out with whatever proxy
        // settings the injected template already carried.
        onPremiseProxyConfigurator.configureProxy(restTemplate);
    }

    /**
     * Guava's AllowConcurrentEvents lets the bus deliver without serializing calls, so
     * synchronized is what serializes reconfigurations; it takes the same monitor as
     * restTemplate(), so fetching the template waits for a reconfiguration in progress.
     */
    @Subscribe
    @AllowConcurrentEvents
    public synchronized void configureProxyAfterChange(ProxySettingsChangedEvent event) {
        // reconfigure proxy of the rest template
        onPremiseProxyConfigurator.configureProxy(restTemplate);
    }

    /**
     * Removes only the final character when it is a slash, so "x//" becomes "x/"; a null endpoint
     * setting fails here with NullPointerException.
     */
    private String sanitizeUrl(String prepareEndpointUrl) {
        if (prepareEndpointUrl.endsWith("/")) {
            return prepareEndpointUrl.substring(0, prepareEndpointUrl.lastIndexOf("/"));
        } else {
            return prepareEndpointUrl;
        }
    }

    /**
     * Posts POJO to given path relative to the endpoint url.
     */
    public void postObject(@Nullable Object obj, String path, String licenseId) {
        HttpHeaders headers = new HttpHeaders();
        // Declares JSON so that RestTemplate chooses a converter that writes obj as JSON; a null
        // obj is sent with no body.
        headers.add("Content-Type", "application/json");

        fillDefaultHeaders(headers, licenseId);

        HttpEntity<?> httpEntity = new HttpEntity<>(obj, headers);

        ResponseEntity<Void> responseEntity;
        try {
            // Plain string concatenation: path must start with "/" and carry any query string
            // already encoded.
            responseEntity = restTemplate().postForEntity(url + path, httpEntity, Void.class);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(
                    e.getResponseBodyAsString(), BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        }

        // Only reached when the template returned rather than threw; any status outside 200–299,
        // such as a 3xx, is rejected here.
        validateResponse(responseEntity);
    }

    /**
     * Posts POJO to given path relative to the endpoint url, with given query parameters.
     */
    public void postObject(@Nullable Object obj, String path, Map<String, String> params, String licenseId) {
        // Built by constructUrl, so the endpoint's own path is replaced by path rather than
        // prefixed to it.
        String urlWithParams = constructUrl(path, params);

        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");

        fillDefaultHeaders(headers, licenseId);

        HttpEntity<?> httpEntity = new HttpEntity<>(obj, headers);

        ResponseEntity<Void> responseEntity;
        try {
            responseEntity = restTemplate().postForEntity(urlWithParams, httpEntity, Void.class);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(
                    e.getResponseBodyAsString(), BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        }

        validateResponse(responseEntity);
    }

    /**
     * Posts POJO to given path relative to the endpoint url and returns the response body of given {@link Class}.
     */
    @Nullable
    public <T> T postObject(@Nullable Object obj, String path, Class<T> responseClass, String licenseId) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");

        fillDefaultHeaders(headers, licenseId);

        HttpEntity<?> httpEntity = new HttpEntity<>(obj, headers);

        ResponseEntity<T> responseEntity;
        try {
            responseEntity = restTemplate().postForEntity(url + path, httpEntity, responseClass);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(e.getResponseBodyAsString(),
                    BusinessConsoleErrorCodeCommon.CLOUD_INVOCATION_ERROR, e);
        }

        validateResponse(responseEntity);

        // May be null, for example when a 2xx response has an empty body.
        return responseEntity.getBody();
    }

    @Nullable
    public <T> T getObject(String path, Map<String, String> params, Class<T> responseClass, String licenseId) {
        String urlWithParams = constructUrl(path, params);

        HttpHeaders headers = new HttpHeaders();
        fillDefaultHeaders(headers, licenseId);

        // A GET sends no Content-Type and no body, only the default headers.
        HttpEntity<?> httpEntity = new HttpEntity<>(headers);

        ResponseEntity<T> responseEntity;
        try {
            responseEntity = restTemplate().exchange(urlWithParams, HttpMethod.GET, httpEntity, responseClass);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(e.getResponseBodyAsString(),
                    BusinessConsoleErrorCodeCommon.CLOUD_INVOCATION_ERROR, e);
        }

        validateResponse(responseEntity);

        return responseEntity.getBody();
    }

    @Nullable
    public <T> T getObject(String path, Class<T> responseClass, String licenseId) {
        HttpHeaders headers = new HttpHeaders();
        fillDefaultHeaders(headers, licenseId);

        HttpEntity<?> httpEntity = new HttpEntity<>(headers);

        ResponseEntity<T> responseEntity;
        try {
            responseEntity = restTemplate().exchange(url + path, HttpMethod.GET, httpEntity, responseClass);
        } catch (ResourceAccessException e) {
            // Only transport failures are wrapped here, as CLOUD_INVOCATION_ERROR; an
            // HttpServerErrorException reaches the caller unchanged.
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_INVOCATION_ERROR, e);
        }

        validateResponse(responseEntity);

        return responseEntity.getBody();
    }

    /**
     * Issues a GET only for its status: the body is discarded through Void, and as in the
     * getObject overload above, a 5xx exception is not wrapped.
     */
    public void getPath(String path, String licenseId) {
        HttpHeaders headers = new HttpHeaders();
        fillDefaultHeaders(headers, licenseId);

        HttpEntity<?> httpEntity = new HttpEntity<>(headers);

        ResponseEntity<Void> responseEntity;
        try {
            responseEntity = restTemplate().exchange(url + path, HttpMethod.GET, httpEntity, Void.class);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_INVOCATION_ERROR, e);
        }

        validateResponse(responseEntity);
    }

    /**
     * Takes an absolute url, which shadows the endpoint field, and the caller's headers, adding no
     * default headers. It returns the whole ResponseEntity so callers can read status and headers.
     * A failure message from validateResponse still names the endpoint field, not this url.
     */
    public <T> ResponseEntity<T> postObjectCustom(
            @Nullable Object obj, String url, HttpHeaders headers, Class<T> responseClass) {
        HttpEntity<?> httpEntity = new HttpEntity<>(obj, headers);
        ResponseEntity<T> responseEntity;
        try {
            responseEntity = restTemplate().postForEntity(url, httpEntity, responseClass);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(
                    e.getResponseBodyAsString(), BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        }

        validateResponse(responseEntity);

        return responseEntity;
    }

    /**
     * GET counterpart of postObjectCustom: absolute url, caller's headers only, and the full
     * ResponseEntity returned.
     */
    public <T> ResponseEntity<T> getObjectCustom(String url, HttpHeaders headers, Class<T> responseClass) {
        HttpEntity<?> httpEntity = new HttpEntity<>(headers);
        ResponseEntity<T> responseEntity;
        try {
            responseEntity = restTemplate().exchange(url, HttpMethod.GET, httpEntity, responseClass);
        } catch (ResourceAccessException e) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(
                    e.getResponseBodyAsString(), BusinessConsoleErrorCodeCommon.CLOUD_ACCESS_ERROR, e);
        }

        validateResponse(responseEntity);

        return responseEntity;
    }

    /**
     * URIBuilder keeps the endpoint's scheme, host and port, but setPath replaces its path. For
     * example, base ".../api" with path "/v1/x" and params {a=1} gives ".../v1/x?a=1". Parameter
     * order follows the map's iteration order, and a malformed endpoint becomes a
     * BusinessConsoleException.
     */
    private String constructUrl(String path, Map<String, String> params) {
        String urlWithParams;
        try {
            URIBuilder uriBuilder = new URIBuilder(url);
            uriBuilder.setPath(path);
            params.entrySet()
                    .forEach(p -> uriBuilder.addParameter(p.getKey(), p.getValue()));

            urlWithParams = uriBuilder.toString();
        } catch (URISyntaxException e) {
            throw new BusinessConsoleException("Unable to construct URL for a request", e);
        } catch (HttpServerErrorException e) {
            throw new BusinessConsoleException(e.getResponseBodyAsString(),
                    BusinessConsoleErrorCodeCommon.CLOUD_INVOCATION_ERROR, e);
        }
        return urlWithParams;
    }

    private <T> void validateResponse(ResponseEntity<T> responseEntity) {
        if (!responseEntity.getStatusCode().is2xxSuccessful()) {
            // The message names the endpoint base and the status, not the full request URL.
            throw new CloudServiceInvocationException(String.format("Server %s responded with status code %s", url,
                    responseEntity.getStatusCode()));
        }
    }

  private void fillDefaultHeaders(HttpHeaders headers, String licenseId) {
    // Needs a current execution context; the correlation id is read again for each request.
    String contextId = ExecutionEnvironment.getExecutionContext().getCorrelationId();
    headers.add("X-BC-CTX", contextId);
    // Sent even when empty, as LicensedOnPremiseCloudClient passes outside a shard context.
    headers.add("X-BC-LIC", licenseId);
    // The installation type's enum constant name.
    headers.add("X-BC-INST", onPremiseSupport.installationType().name());
  }
}
