/*
 * Adapts a Reactor attribute map into the Request interface. Headers are read from keys prefixed
 * with "Request:", and new attributes are written straight back into that same map. The
 * constructor fills the parameter map exactly once. Query parameters from the "REQUEST_PARAM"
 * attribute come first, and a form-urlencoded payload is parsed only when there are none. Later
 * parameter lookups read that snapshot, so attributes put afterwards are not seen by getParameter
 * or getParameters.
 */
package com.avast.bc.common.web.reactor;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.web.Request;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.web.util.CookieUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.springframework.util.MimeType;

/**
 * Implementation of {@link Request} for the Reactor API.
 */
public class ReactorRequest implements Request {

    /**
     * Only type and subtype are compared against this, so a content type such as
     * "application/x-www-form-urlencoded; charset=UTF-8" still counts as a form body.
     */
    private static final MimeType MEDIA_TYPE_FORM = MimeType.valueOf("application/x-www-form-urlencoded");

    private static final String REQUEST_ATTRIBUTE = "Request:";

    private final Map<String, Object> attributes;
    
    /**
     * Null when the one-argument constructor is used; getPayload turns that into an empty
     * Optional, which stops form parsing.
     */
    private final ByteString payload;
    
    /**
     * Filled once by the constructor. getParameter and getParameters read from here.
     */
    private final Map<String, List<String>> parameters = Maps.newHashMap();

    public ReactorRequest(final Map<String, Object> attributes) {
        ArgumentAssertion.mustNotBeNull(attributes, "attributes");
        this.attributes = attributes;
        this.payload = null;
        // Parsing must run after attributes and payload are assigned, because both initializers
        // read them.
        parametersInitialization();
    }

    public ReactorRequest(final Map<String, Object> attributes, final ByteString payload) {
        ArgumentAssertion.mustNotBeNull(attributes, "attributes");
        this.attributes = attributes;
        this.payload = payload;
        parametersInitialization();
    }

    private void parametersInitialization() {
        getParametersInitialization();
        // Query and form parameters are never merged: any non-empty query map skips body parsing
        // entirely.
        if (!parameters.isEmpty()) {
            return;
        }
        postParametersInitialization();
    }

    private void getParametersInitialization() {
        final Map<String, List<String>> getParameters = ReactorRequestUtil.getAllGetParameters(attributes);
        if (!getParameters.isEmpty()) {
            parameters.putAll(getParameters);
        } 
    }

    private void postParametersInitialization() {
        // Both a payload and a Content-Type attribute are required; without either, the parameter
        // map stays empty.
        if (!getPayload().isPresent() || !getContentType().isPresent()) {
            return;
        }

        if (!MEDIA_TYPE_FORM.getType().equals(getContentType().get().getType()) || !MEDIA_TYPE_FORM.getSubtype().equals(getContentType().get().getSubtype())) {
            return;
        }
        final Map<String, List<String>> postParameters = Maps.newHashMap();
        final String payloadAsString = getPayload().get().toStringUtf8();
        // Example: "a=1&a=2&b=x%20y" splits into three pairs and ends as a -> [1, 2], b -> [x y];
        // repeated names collect their values in arrival order.
        final List<String> couples = Lists.newArrayList(payloadAsString.split("&"));
        for (String couple : couples) {
           String[] parsedCouple = couple.split("=");
           final List<String> values = postParameters.get(parsedCouple[0]);
           // a parameter without "=" or with an empty value has no second part
           final String rawValue = parsedCouple.length > 1 ? parsedCouple[1] : "";
           final String decodedValue;
           try {
               // URLDecoder turns "%20" and "+" into spaces; only the value is decoded, while the
               // name is used exactly as split.
               decodedValue = URLDecoder.decode(rawValue, "UTF-8");
           } catch (UnsupportedEncodingException e) {
               // UTF-8 is a charset every JVM must support, so this wrap into
               // BusinessConsoleException is not expected to run.
               throw new BusinessConsoleException("URLDecoder has failed.", e);
           }
           if (values == null) {
               postParameters.put(parsedCouple[0], Lists.newArrayList(decodedValue));
           }
           else {
               values.add(decodedValue);
           }
        }

        parameters.putAll(postParameters);
        return;
    }

    @Override
    public String getHost() {
        return ReactorRequestUtil.parseHost(attributes);
    }

    @Override
    public Optional<MimeType> getContentType() {
        if (attributes.containsKey(REQUEST_ATTRIBUTE + "Content-Type")) {
            // The stored value is cast to String and parsed by Spring's MimeType, which throws on
            // a malformed media type rather than returning empty.
            return Optional.of(MimeType.valueOf((String) attributes.get(REQUEST_ATTRIBUTE + "Content-Type")));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Cookie> getCookie(String name) {
        ArgumentAssertion.mustNotBeNull(name, "Cookie name");
        String value = CookieUtils.getValueOfCookieWithName(attributes, name);
        if (value == null) {
            return Optional.empty();
        }
        // Only the name and value are set on the returned cookie.
        return Optional.of(new Cookie(name, value));
    }

    @Override
    public void putAttribute(String key, Object value) {
        ArgumentAssertion.mustNotBeNullOrEmpty(key, "Key");
        ArgumentAssertion.mustNotBeNull(value, "Value");
        // Writes into the map passed to the constructor, so other holders of that map see the
        // change; the parameter snapshot is not rebuilt.
        attributes.put(key, value);
    }

    @Override
    public Object removeAttribute(String key) {
        return attributes.remove(key);
    }

    @Override
    public List<AbstractMap.SimpleEntry<String, String>> getParameters() {
        // Reads the parameters filled in the constructor, either the query parameters or the form
        // body.
        Map<String, List<String>> parameters = this.parameters;
        // Each value becomes its own entry, so a -> [1, 2] gives (a, 1) and (a, 2); a name with a
        // null or empty list gives one entry with a null value.
        return ReactorRequestUtil.toFlatList(parameters);
    }

    @Override
    public List<String> getParameter(String name) {
        List<String> parameterValues = parameters.get(name);
        if (parameterValues == null) {
            // The shared immutable empty list is returned, so callers must not add to it; found
            // values are copied, so callers cannot change the snapshot.
            return Collections.EMPTY_LIST;
        } 
        return Lists.newArrayList(parameterValues);
    }

    @Override
    public Optional<ByteString> getPayload() {
        return Optional.ofNullable(payload);
    }

    @Override
    public Optional<String> getOrigin() {
        // Attribute keys match case-sensitively, so both spellings of the header are tried,
        // capitalized first.
        String origin = (String) attributes.get(REQUEST_ATTRIBUTE + "Origin");
        if (origin == null) {
            origin = (String) attributes.get(REQUEST_ATTRIBUTE + "origin");
        }
        return Optional.ofNullable(origin);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returned keys keep the "Request:" prefix, e.g. "Request:Host"; values are converted with
        // toString.
        return attributes.entrySet().stream().filter(entry -> entry.getKey() != null && entry.getKey().startsWith(REQUEST_ATTRIBUTE))
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue() == null ? null : entry.getValue().toString()));
    }

    @Override
    public Optional<String> getHeader(String name) {
        // The name is appended to the prefix and matched case-sensitively; a non-String value
        // would fail the cast.
        return Optional.ofNullable((String) attributes.get(REQUEST_ATTRIBUTE + name));
    }

    @Override
    public String getAcceptLanguage() {
        // Returns null, not an empty Optional, when the Accept-Language attribute is missing.
        return (String) attributes.get(ReactorRequestUtil.REQUEST_ACCEPT_LANGUAGE);
    }
}
