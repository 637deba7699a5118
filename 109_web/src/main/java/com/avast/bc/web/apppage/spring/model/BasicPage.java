/*
 * Gathers the base page values that AuthenticatedPage builds on: analytics switches, debug and
 * development flags, on-premise state as text, version, brand, Sentry front-end settings and the
 * services and features strings. All of them are computed once in the constructor from the
 * settings, the request and the passed arguments. The getters return them unchanged.
 */
package com.avast.bc.web.apppage.spring.model;

import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.business.branding.Brand;
import com.avast.business.http.Request;
import com.avast.bc.web.config.settings.WebSettings;

public class BasicPage {
    /**
     * Request parameter that turns on JavaScript debugging for one request, whatever value it has.
     */
    public static final String JAVASCRIPT_DEBUG_PARAMETER = "jsdebug";

    private String brand;
    private int enableGoogleAnalytics;
    private String googleAnalyticsProfileId;
    private int enableAnalytics;
    private boolean debug;
    private boolean developmentMode;
    private String onPremise;
    private String onPremiseOffline;
    private String version;
    private String features;
    private String services;
    private SentryUISettings sentryUISettings;

    public BasicPage(Request request, WebSettings webSettings, String version, SentryUISettings sentryUISettings, OnPremiseSupport onPremiseSupport, String services, String features, Brand brand) {
        this.features = features;
        this.services = services;
        // Google Analytics is on (1) only when settings enable it and the request lacks the cookie
        // named by getNoGoogleAnalyticsTrackingCookie; if either condition fails the value is 0.
        if (webSettings.isEnableGoogleAnalytics() &&
            !request.getCookie(webSettings.getNoGoogleAnalyticsTrackingCookie()).isPresent()) {

            enableGoogleAnalytics = 1;
        } else {
            enableGoogleAnalytics = 0;
        }
        googleAnalyticsProfileId = webSettings.getGoogleAnalyticsProfileId();
        this.enableAnalytics = webSettings.isEnableAnalytics() ? 1 : 0;
        this.sentryUISettings = sentryUISettings;
        // Debug is on if settings enable it for everyone or if this one request carries the
        // jsdebug parameter.
        this.debug = webSettings.isEnableJavaScripDebug() || jsDebugFromRequest(request);
        this.developmentMode = webSettings.isDevelopmentMode();

        // Kept as the strings "true" or "false" rather than as booleans.
        this.onPremise = Boolean.toString(onPremiseSupport.isOnPremise());
        this.onPremiseOffline = Boolean.toString(onPremiseSupport.isOnPremiseOffline());

        this.version = version;
        // The enum constant name in lower case, e.g. a constant BRAND_X gives "brand_x".
        this.brand = brand.name().toLowerCase();
    }

    private boolean jsDebugFromRequest(Request request) {
        return !request.getParameter(JAVASCRIPT_DEBUG_PARAMETER).isEmpty();
    }

    public String getBrand() {
        return brand;
    }

    public int getEnableGoogleAnalytics() {
        return enableGoogleAnalytics;
    }

    public String getGoogleAnalyticsProfileId() {
        return googleAnalyticsProfileId;
    }

    public int getEnableAnalytics() {
        return enableAnalytics;
    }

    public String getOnPremise() {
        return onPremise;
    }

    public String getOnPremiseOffline() {
        return onPremiseOffline;
    }

    public String getVersion() {
        return version;
    }

    public boolean getDebug() {
        return debug;
    }

    public boolean getDevelopmentMode() {
        return developmentMode;
    }

    public SentryUISettings getSentryUISettings() {
        return sentryUISettings;
    }

    public String getFeatures() {
        return features;
    }

    public String getServices() {
        return services;
    }
}
