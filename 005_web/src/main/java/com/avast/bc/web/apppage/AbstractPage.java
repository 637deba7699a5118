/*
 * Builds a PageModel for GET requests from one model map per page instance. Each request writes
 * the shared keys, lets the subclass add its own, and returns a copy with the template and page
 * location. Subclasses supply the template, the location and their own model entries.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.common.onpremise.OnPremiseSupport;
import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.TemplateLocation;
import com.avast.bc.web.common.handler.BasicHandler;
import com.avast.bc.web.common.model.PageModel;
import com.avast.bc.web.config.settings.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all web pages
 */
public abstract class AbstractPage extends BasicHandler {

    public static final String JAVASCRIPT_DEBUG_PARAMETER = "jsdebug";

    /**
     * Shared across all requests to this instance and never cleared, so an entry stays until the
     * same key is written again.
     */
    private Map<String, Object> pageModelMap;

    protected WebSettings webSettings;

    public AbstractPage(WebSettings webSettings, HttpResponseEncoderRegistry responseEncoderRegistry) {

        super(responseEncoderRegistry);

        this.pageModelMap = new HashMap<>();
        this.webSettings = webSettings;
    }

    /**
     * Add all model values applicable for this page.
     *
     * @param request
     *            Original request.
     */
    protected abstract void addAllToPageModelMap(RequestWrapper request);

    /**
     * @return Page template location object
     */
    protected abstract TemplateLocation getTemplateLocation();

    /**
     * @return Page location string
     */
    protected abstract String getPageLocation();

    @Override
    public synchronized Object handleGetRequest(RequestWrapper request) throws Exception {

        // check if we need to switch page directly to The Development Mode
        boolean jsDebug = isJsDebug(request);
        boolean beta = isBeta(request);

        // Debug is on if it is enabled in settings or if the request has a "jsdebug" parameter.
        addToPageModelMap("debug", webSettings.isEnableJavaScripDebug() || jsDebug);
        addToPageModelMap("beta", beta);
        addToPageModelMap("developmentMode", webSettings.isDevelopmentMode());
        // Passed to the template as 1 or 0, not as a boolean.
        addToPageModelMap("enableGoogleAnalytics", webSettings.isEnableGoogleAnalytics() ? 1 : 0);
        addToPageModelMap("googleAnalyticsProfileId", webSettings.getGoogleAnalyticsProfileId());
        addToPageModelMap("enableAnalytics", webSettings.isEnableAnalytics() ? 1 : 0);

        // Passed as the string "true" or "false".
        addToPageModelMap("onPremise", Boolean.toString(OnPremiseSupport.isEnabled()));

        addAllToPageModelMap(request);

        // Copies the map, so later requests' writes don't change a model already returned.
        return new PageModel(getTemplateLocation(), new HashMap<>(pageModelMap), getPageLocation());
    }
    
    protected synchronized void addToPageModelMap(String key, Object value) {
        pageModelMap.put(key, value);
    }

    protected boolean isJsDebug(RequestWrapper request) {
        // Only checks that the key is present, so "?jsdebug" with no value or any value turns it
        // on.
        return request.getGetParameters().containsKey("jsdebug");
    }

    protected boolean isBeta(RequestWrapper request) {
        return request.getGetParameters().containsKey("beta");
    }
}
