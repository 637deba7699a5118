/*
 * Builds the legacy IPM request URL: the configuration's current URL is the base, and each
 * parameter is appended in iteration order as name=value, with names mapped through
 * RequestParameterMapper and values taken from toString.
 */
package com.avast.bc.connector.ipm.request.legacy;

import com.avast.bc.connector.ipm.request.RequestFactory;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingParameterValuePair;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class LegacyIPMSystemRequestFactory implements RequestFactory {

    private final static Logger LOGGER = LoggerFactory.getLogger(LegacyIPMSystemRequestFactory.class);
    
    private final RequestParameterMapper parameterMapper;

    public LegacyIPMSystemRequestFactory() {
        this.parameterMapper = new RequestParameterMapper();
    }

    @Override
    public String newRequest(InProductMessagingConfiguration configuration) {
        final UrlBuilder urlBuilder = UrlBuilder.forHost(configuration.getUrl().getCurrentUrl());

        // Parameters are not de-duplicated; a repeated parameter appears once per occurrence in
        // the URL.
        for (InProductMessagingParameterValuePair parameter : configuration.getParameters()) {
            urlBuilder.withParameter(name(parameter), value(parameter));
        }

        final String url = urlBuilder.build();

        // The full URL, with all parameter values, is logged at debug level.
        LOGGER.debug("A URL to obtain a content from IPM has been constructed: " + url);

        return url;
    }

    private String name(InProductMessagingParameterValuePair parameter) {
        return parameterMapper.getParameterName(parameter.getParameter());
    }

    private String value(InProductMessagingParameterValuePair parameter) {
        // A null value would throw NullPointerException here.
        return parameter.getValue().toString();
    }
}
