/*
 * Builds, once per request, the read-only values an authenticated page view reads, on top of those
 * BasicPage gathers. The constructor pulls them from web, IPM and master-agent settings, feature
 * toggles, on-premise support and request parameters, turning flags into ints or booleans and
 * numbers into strings. The getters only return the stored fields, so nothing changes after
 * construction.
 */
package com.avast.bc.web.apppage.spring.model;

import com.avast.bc.company.model.Language;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.ipm.config.settings.IpmSettings;
import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.business.branding.Brand;
import com.avast.business.http.Request;
import com.avast.bc.web.config.settings.WebSettings;

public class AuthenticatedPage extends BasicPage {

    private String fusionEnvironment;
    private String fusionUrl;
    private String fusionFilename;
    private String avasticonFontUrl;
    private int ipmDebug;
    private String applicationId;
    private String language;
    private String mirrorPort;
    private String refreshPeriodSeconds;
    private boolean salesForceChat;
    private boolean newTheme;
    private boolean newLogo;
    private String comparisonTableUrl;
    private boolean upgrade;
    private String intercomAppId;
    private boolean showNps;

    public AuthenticatedPage(Request request, WebSettings webSettings, IpmSettings ipmSettings, MasterAgentSettings masterAgentSettings, String version, String applicationId,
        String intercomAppId, SentryUISettings sentryUISettings, OnPremiseSupport onPremiseSupport, String services, String features, Brand brand) {

        super(request, webSettings, version, sentryUISettings, onPremiseSupport, services, features, brand);

        // Without fusion settings the three fusion fields stay null, so their getters return null.
        if (webSettings.getFusion() != null) {
            this.fusionEnvironment = webSettings.getFusion().getEnvironment();
            this.fusionUrl = webSettings.getFusion().getUrl();
            this.fusionFilename = webSettings.getFusion().getFileName();
        }

        avasticonFontUrl = webSettings.getAvasticonFontUrl();

        // Stored as 1 or 0 rather than a boolean, and a null ipmSettings counts as no debugging.
        this.ipmDebug = (ipmSettings != null && ipmSettings.isDebug()) ? 1 : 0;

        this.applicationId = applicationId;

        // Locale.getLanguage keeps only the language part of the supported locale chosen for this
        // request, so any country part is dropped.
        language = Language.supportedLocaleFromRequest(request).getLanguage();

        // Numbers are kept as decimal strings, e.g. 30 becomes "30"; the refresh period below is
        // handled the same way.
        mirrorPort = Integer.toString(masterAgentSettings.getMirrorPort());

        refreshPeriodSeconds = Integer.toString(webSettings.getRefreshPeriodSeconds());

        // Chat is offered only when the installation is not on-premise.
        this.salesForceChat = !onPremiseSupport.isOnPremise();

        this.newTheme = true;
        // The toggle is read once here, so a toggle change affects only pages built afterwards.
        this.newLogo = BusinessConsoleFeature.NEW_LOGO.isActive();
        this.comparisonTableUrl = webSettings.getComparisonTableUrl();
        // True when the request carries the "upgrade" parameter at least once, whatever its value;
        // "showMeNps" below is treated the same way.
        this.upgrade = request.getParameter("upgrade").size() > 0;

        this.intercomAppId = intercomAppId;

        this.showNps = !request.getParameter("showMeNps").isEmpty();
    }

    public int getIpmDebug() {
        return ipmDebug;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getLanguage() {
        return language;
    }

    public String getMirrorPort() {
        return mirrorPort;
    }

    public String getRefreshPeriodSeconds() {
        return refreshPeriodSeconds;
    }

    public String getFusionEnvironment() {
        return fusionEnvironment;
    }

    public String getFusionUrl() {
        return fusionUrl;
    }

    public String getFusionFilename() {
        return fusionFilename;
    }

    public String getAvasticonFontUrl() {
        return avasticonFontUrl;
    }

    public boolean isSalesForceChat() {
        return salesForceChat;
    }

    public boolean isNewTheme() {
        return newTheme;
    }

    public boolean isNewLogo() {
        return newLogo;
    }

    public String getComparisonTableUrl() {
        return comparisonTableUrl;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public String getIntercomAppId() {
        return intercomAppId;
    }

    public boolean isShowNps() {
        return showNps;
    }
}
