/*
 * Holds the web module's options, bound from web.* properties through the setters, with field
 * defaults for anything left unconfigured. Most members are plain getter and setter pairs. The
 * only logic is in two places: the profile check, which reads the active Spring profiles from the
 * static context holder on each call, and the nested FusionSettings, which picks between a debug
 * and a minified script name. The development content roots are typed by
 * DevContentProvider.RootConfiguration, so those entries bind the same path, excludes and
 * development-only fields that the provider reads.
 */
package com.avast.bc.web.config.settings;

import com.avast.bc.common.spring.ApplicationContextHolder;
import com.avast.bc.endpoint.config.KeepAliveSettings;
import com.avast.bc.web.contentprovider.DevContentProvider;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "web")
public class WebSettings {

    private boolean enableJavaScripDebug = false;
    /**
     * Also read by DevContentProvider: while this is false, roots marked development-only are
     * skipped.
     */
    private boolean developmentMode = false;
    private boolean cacheStaticContent = false;
    /**
     * These three fields have no initializer, so both analytics switches start false and the
     * profile id starts null.
     */
    private boolean enableGoogleAnalytics;
    private String googleAnalyticsProfileId;
    private boolean enableAnalytics;

    /**
     * Null until fusion.* properties are bound, so getFusion can return null.
     */
    private FusionSettings fusion;

    /**
     * Defaults to true and is read through useVersionedWebResources(), which has no get or is
     * prefix.
     */
    private boolean useVersionedWebResources = true;

    private String sandboxBaseDir = null;

    /**
     * Template options: class loader use defaults to true, no template directory is set, and the
     * update delay defaults to 5 seconds.
     */
    private boolean useFtlClassLoader = true;
    private String ftlTemplateDir = null;
    private int ftlTemplateUpdateDelaySeconds = 5;

    private String avasticonFontUrl = null;

    private int refreshPeriodSeconds = 60;

    /**
     * Day thresholds default to 30 here and 7 for the trial variant below, each overridable by
     * property.
     */
    private int daysBeforeExpiringLicense = 30;

    private int daysBeforeExpiringTrialLicense = 7;

    /**
     * Name of the opt-out cookie: while a browser sends it, pages do not load Google Analytics.
     */
    private String noGoogleAnalyticsTrackingCookie = "noGoogleAnalyticsTracking";

    private String comparisonTableUrl;

    /**
     * Whether responses carry the Content-Security-Policy header.
     */
    private boolean enabledCsp = false;

    /**
     * Sentry DSN that the web client reports its errors to; none by default.
     */
    private String uiSentryDsn;

    /**
     * Starts from the default instance rather than null, so callers get keep-alive values even
     * when no property is set.
     */
    private KeepAliveSettings keepAliveSettings = KeepAliveSettings.getDefaultInstance();

    public KeepAliveSettings getKeepAliveSettings() {
        return keepAliveSettings;
    }

    public void setKeepAliveSettings(KeepAliveSettings keepAliveSettings) {
        this.keepAliveSettings = keepAliveSettings;
    }

    /**
     * Starts as an empty mutable list, so an unconfigured application gets no development roots
     * instead of null; the setter replaces the whole list.
     */
    private List<DevContentProvider.RootConfiguration> devContentProviderDirs = Lists.newArrayList();

    /**
     * Signalize whether debug parts of javascript files should be compiled/minified or not.
     */
    public boolean isEnableJavaScripDebug() {
        return enableJavaScripDebug;
    }

    public void setEnableJavaScripDebug(boolean enableJavaScripDebug) {
        this.enableJavaScripDebug = enableJavaScripDebug;
    }

    public boolean isCacheStaticContent() {
        return cacheStaticContent;
    }

    public void setCacheStaticContent(boolean cacheStaticContent) {
        this.cacheStaticContent = cacheStaticContent;
    }

    public FusionSettings getFusion() {
        return fusion;
    }

    public void setFusion(FusionSettings fusion) {
        this.fusion = fusion;
    }

    public boolean isEnableGoogleAnalytics() {
        return enableGoogleAnalytics;
    }

    public void setEnableGoogleAnalytics(boolean enableGoogleAnalytics) {
        this.enableGoogleAnalytics = enableGoogleAnalytics;
    }

    public String getGoogleAnalyticsProfileId() {
        return googleAnalyticsProfileId;
    }

    public void setGoogleAnalyticsProfileId(String googleAnalyticsProfileId) {
        this.googleAnalyticsProfileId = googleAnalyticsProfileId;
    }

    public String getSandboxBaseDir() {
        return sandboxBaseDir;
    }

    public void setSandboxBaseDir(String sandboxBaseDir) {
        this.sandboxBaseDir = sandboxBaseDir;
    }

    /**
     * Named without a get or is prefix, so it is not a bean getter; binding writes through
     * setUseFtlClassLoader.
     */
    public boolean useFtlClassLoader() {
        return useFtlClassLoader;
    }

    public void setUseFtlClassLoader(boolean useFtlClassLoader) {
        this.useFtlClassLoader = useFtlClassLoader;
    }

    public int getFtlTemplateUpdateDelaySeconds() {
        return ftlTemplateUpdateDelaySeconds;
    }

    public void setFtlTemplateUpdateDelaySeconds(int ftlTemplateUpdateDelaySeconds) {
        this.ftlTemplateUpdateDelaySeconds = ftlTemplateUpdateDelaySeconds;
    }

    public String getFtlTemplateDir() {
        return ftlTemplateDir;
    }

    public void setFtlTemplateDir(String ftlTemplateDir) {
        this.ftlTemplateDir = ftlTemplateDir;
    }

    public int getDaysBeforeExpiringLicense() {
        return daysBeforeExpiringLicense;
    }

    public void setDaysBeforeExpiringLicense(int daysBeforeExpiringLicense) {
        this.daysBeforeExpiringLicense = daysBeforeExpiringLicense;
    }

    public int getDaysBeforeExpiringTrialLicense() {
        return daysBeforeExpiringTrialLicense;
    }

    public void setDaysBeforeExpiringTrialLicense(int daysBeforeExpiringTrialLicense) {
        this.daysBeforeExpiringTrialLicense = daysBeforeExpiringTrialLicense;
    }

    public String getNoGoogleAnalyticsTrackingCookie() {
        return noGoogleAnalyticsTrackingCookie;
    }

    public void setNoGoogleAnalyticsTrackingCookie(String noGoogleAnalyticsTrackingCookie) {
        this.noGoogleAnalyticsTrackingCookie = noGoogleAnalyticsTrackingCookie;
    }

    public String getComparisonTableUrl() {
        return comparisonTableUrl;
    }

    public void setComparisonTableUrl(String comparisonTableUrl) {
        this.comparisonTableUrl = comparisonTableUrl;
    }

    public boolean isEnabledCsp() {
        return enabledCsp;
    }

    public void setEnabledCsp(boolean enabledCsp) {
        this.enabledCsp = enabledCsp;
    }

    public String getUiSentryDsn() {
        return uiSentryDsn;
    }

    public void setUiSentryDsn(String uiSentryDsn) {
        this.uiSentryDsn = uiSentryDsn;
    }

    public boolean useVersionedWebResources() {
        return useVersionedWebResources;
    }

    public void setUseVersionedWebResources(boolean useVersionedWebResources) {
        this.useVersionedWebResources = useVersionedWebResources;
    }

    public boolean isEnableAnalytics() {
        return enableAnalytics;
    }

    public void setEnableAnalytics(boolean enableAnalytics) {
        this.enableAnalytics = enableAnalytics;
    }

    public void setDevContentProviderDirs(List<DevContentProvider.RootConfiguration> devContentProviderDirs) {
        this.devContentProviderDirs = devContentProviderDirs;
    }

    public List<DevContentProvider.RootConfiguration> getDevContentProviderDirs() {
        return devContentProviderDirs;
    }

    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    public void setDevelopmentMode(boolean developmentMode) {
        this.developmentMode = developmentMode;
    }

    public int getRefreshPeriodSeconds() {
        return refreshPeriodSeconds;
    }

    public void setRefreshPeriodSeconds(int refreshPeriodSeconds) {
        this.refreshPeriodSeconds = refreshPeriodSeconds;
    }

    /**
     * Returns exactly what the account-authentication check below returns, so token validation is
     * on only when that authentication is on.
     */
    public boolean validateSecurityToken() {
        return useAvastAccountAuthentication();
    }

    /**
     * True unless the user-provider-dev or the offline profile is active. Example: active profiles
     * prod and offline give false, while prod alone gives true.
     */
    public boolean useAvastAccountAuthentication() {
        return !(isProfileActive("user-provider-dev")) && !isProfileActive("offline");
    }

    /**
     * Reads the active profiles from the static context holder on every call, so the application
     * context must already be set. The match is exact and case-sensitive, and an empty profile
     * array gives false.
     */
    private boolean isProfileActive(String profileName) {
        String[] activeProfiles = ApplicationContextHolder.getApplicationContext().getEnvironment().getActiveProfiles();

        return Lists.newArrayList(activeProfiles).stream().filter(profile -> profile.equals(profileName)).findFirst().isPresent();

    }

    public String getAvasticonFontUrl() {
        return avasticonFontUrl;
    }

    public void setAvasticonFontUrl(String avasticonFontUrl) {
        this.avasticonFontUrl = avasticonFontUrl;
    }

    /**
     * Environment and url have no default and stay null unless bound, while the debug and minified
     * script names default to fusion-fm.js and fusion-fm.min.js.
     */
    public static class FusionSettings {
        private String environment;
        private String url;

        private String debugFileName = "fusion-fm.js";
        private String fileName = "fusion-fm.min.js";

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDebugFileName(String debugFileName) {
            this.debugFileName = debugFileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * True returns the debug name (fusion-fm.js by default), and false returns the minified
         * one (fusion-fm.min.js).
         */
        public String getFileName(boolean isDebug) {
            if (isDebug) {
                return debugFileName;
            } else {
                return fileName;
            }
        }

        public String getDebugFileName() {
            return debugFileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
