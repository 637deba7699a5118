/*
 * Converts between stored company settings and the ProxySettings form. map copies all six proxy
 * values out as they are. merge writes them back but clears the ones that the chosen proxy type
 * and auth type make irrelevant.
 */
package com.avast.bc.web.webservice.onpremise.proxy;

import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.settings.model.ProxyAuthType;
import com.avast.bc.settings.model.ProxyType;
import com.avast.bc.util.assertion.ArgumentAssertion;

final class ProxySettingsMapper {

    /**
     * Throws on every call, so the class is used only through its static methods.
     */
    ProxySettingsMapper() {
        throw new IllegalStateException("Are you sure you need it?;-)");
    }

    static ProxySettings map(CompanySettings companySettings) {
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");

        ProxySettings proxySetting = new ProxySettings();
        proxySetting.setType(companySettings.getProxyType());
        proxySetting.setHost(companySettings.getProxyHost());
        proxySetting.setPort(companySettings.getProxyPort());
        proxySetting.setAuth(companySettings.getProxyAuthType());
        proxySetting.setAuthUser(companySettings.getProxyAuthUser());
        proxySetting.setAuthPassword(companySettings.getProxyAuthPass());

        return proxySetting;
    }

    /**
     * Changes companySettings in place and saves nothing; the caller must persist it. The type is
     * always written, and a DIRECT type wipes host, port and all auth fields even if the request
     * sent them.
     */
    static void merge(CompanySettings companySettings, ProxySettings proxySettings) {
        ArgumentAssertion.mustNotBeNull(proxySettings, "proxySettings");
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");

        companySettings.setProxyType(proxySettings.getType());
        if (proxySettings.getType() == ProxyType.DIRECT) {
            companySettings.setProxyHost(null);
            companySettings.setProxyPort(null);
            companySettings.setProxyAuthType(null);
            companySettings.setProxyAuthUser(null);
            companySettings.setProxyAuthPass(null);
        }
        else {
            companySettings.setProxyHost(proxySettings.getHost());
            companySettings.setProxyPort(proxySettings.getPort());
            companySettings.setProxyAuthType(proxySettings.getAuth());

            // Credentials are dropped when auth is NONE or the proxy is SOCKS. For example, a
            // SOCKS request with a user and password keeps its auth type but stores null for both.
            if (proxySettings.getAuth() == ProxyAuthType.NONE || proxySettings.getType() == ProxyType.SOCKS) {
                companySettings.setProxyAuthUser(null);
                companySettings.setProxyAuthPass(null);
            }
            else {
                companySettings.setProxyAuthUser(proxySettings.getAuthUser());
                companySettings.setProxyAuthPass(proxySettings.getAuthPassword());
            }
        }
    }

}
