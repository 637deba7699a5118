/*
 * Main application page. Adds the feature flags as JSON, the application id, the language and
 * several numeric settings to the model, on top of the keys its base classes set. Values fixed at
 * construction and values read from each request both go into the shared page model map.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.common.model.region.Language;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.TemplateLocation;
import com.avast.bc.web.config.settings.WebSettings;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.EnumSet;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppPage extends AbstractAuthenticatedPage {

    private static Logger LOGGER = LoggerFactory.getLogger(AppPage.class);

    private static final TemplateLocation TEMPLATE = TemplateLocation.getDefault("app.ftl");

    private static final String PAGE_LOCATION = "";

    /**
     * Set at construction and written to the model on every request.
     */
    private final String applicationId;
    private final int ipmDebug;
    private final MasterAgentSettings agentSettings;

    public AppPage(WebSettings webSettings, HttpResponseEncoderRegistry httpResponseEncoder, String applicationId, int ipmDebug, MasterAgentSettings agentSettings) {
        super(webSettings, httpResponseEncoder);

        this.applicationId = applicationId;
        this.ipmDebug = ipmDebug;
        this.agentSettings = agentSettings;
    }

    @Override
    protected TemplateLocation getTemplateLocation() {
        return TEMPLATE;
    }

    @Override
    protected String getPageLocation() {
        return PAGE_LOCATION;
    }
    
    @Override
    protected void addAllToPageModelMap(RequestWrapper request) {
        // Calls the parent first, so the Fusion and icon font keys are set before this page's own
        // keys.
        super.addAllToPageModelMap(request);
        String features = createFeaturesJson(request);

        addToPageModelMap("ipmDebug", ipmDebug);
        addToPageModelMap("features", features);
        addToPageModelMap("applicationId", applicationId);
        addToPageModelMap("language", getLanguage(request));
        // The mirror port and refresh period go to the template as strings, not numbers.
        addToPageModelMap("mirrorPort", Integer.toString(agentSettings.getMirrorPort()));
        addToPageModelMap("refreshPeriodSeconds", Integer.toString(webSettings.getRefreshPeriodSeconds()));
    }
    
    /**
     * Writes into the shared page map, so the value stays in every later page model until
     * overwritten.
     */
    public void addAttribute(String key, Object value) {
        addToPageModelMap(key, value);
    }

    /**
     * Create JSON structure that will be embedded as variable to app.ftl template.
     *
     * Every feature is listed, flagged as active or not depending on whether the request asks for beta.
     *
     * @return JSON structure with list of features, with boolean flags to indicate, if they are enabled or not.
     */
    protected String createFeaturesJson(RequestWrapper request) {
        // Each BusinessConsoleFeature constant becomes one JSON field named after the constant,
        // with a boolean value, for example {"SOME_FEATURE":true}.
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode featuresNode = mapper.createObjectNode();

        // Whether the request has a "beta" parameter is passed to each feature to decide whether
        // it is active.
        EnumSet.allOf(BusinessConsoleFeature.class).forEach(feature -> featuresNode.put(feature.name(), feature.isActive(isBeta(request))));

        return featuresNode.toString();
    }

    /**
     * Determinate the language used in the application.
     *
     * @return two/three letter presentation of language
     */
    public String getLanguage(RequestWrapper requestWrapper) {
        // Wraps the request attributes so Language can pick a supported locale. Locale.getLanguage
        // then returns just the language code, such as "en".
        ReactorRequest request = new ReactorRequest(requestWrapper.getAttributes());
        Locale locale = Language.supportedLocaleFromRequest(request);
        return locale.getLanguage();
    }
}
