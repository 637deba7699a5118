/*
 * Service operations to read, save and try out a company's proxy settings. get maps the stored
 * company settings to ProxySettings. update loads those settings, merges the request into them,
 * saves them, then publishes a ProxySettingsChangedEvent for the company. test only probes the
 * given values through the tester and takes no company or permission parameter. testAndUpdate
 * chains test and update, so nothing is saved unless the probe succeeds.
 */
package com.avast.bc.web.webservice.onpremise.proxy;

import com.avast.bc.company.model.Company;
import com.avast.bc.event.ProxySettingsChangedEvent;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.ProxySettingsTester;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
public class ProxySettingsWS {

    private final EventBus eventBus;
    private final CompanySettingsProvider companySettingsProvider;
    private final ProxySettingsTester proxySettingsTester;

    @Inject
    public ProxySettingsWS(
            final EventBus eventBus,
            final CompanySettingsProvider companySettingsProvider,
            final ProxySettingsTester proxySettingsTester
    ) {
        this.eventBus = eventBus;
        this.companySettingsProvider = companySettingsProvider;
        this.proxySettingsTester = proxySettingsTester;
    }

    @ServiceOperation
    public ProxySettings get(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
        // Needs read permission on the company; all six stored proxy values come back as they are.
        final CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        return ProxySettingsMapper.map(companySettings);
    }

    @ServiceOperation
    public void update(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) final ByteString companyId,
            final ProxySettings proxySettings
    ) {
        final CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        ProxySettingsMapper.merge(companySettings, proxySettings);
        companySettingsProvider.update(companySettings);
        // The event is published only after the provider update call returns, so an exception
        // while saving means no event is sent.
        eventBus.publish(new ProxySettingsChangedEvent(companyId));
    }

    @ServiceOperation
    public boolean test(final ProxySettings proxySettings) {
        // Passes the raw request values, not merged ones, so a DIRECT or SOCKS setup is tested
        // with whatever host and credentials the caller sent.
        return proxySettingsTester.testProxySettings(
                proxySettings.getType(),
                proxySettings.getHost(),
                proxySettings.getPort(),
                proxySettings.getAuth(),
                proxySettings.getAuthUser(),
                proxySettings.getAuthPassword()
        );
    }

    /**
     * Test and update proxy settings by performing test of settings
     * and if successful, update the new proxy settings
     *
     * @param companyId     companyId
     * @param proxySettings proxy settings
     * @return false if test wasn't successful, otherwise it is true.
     */
    @ServiceOperation
    public boolean testAndUpdate(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) final ByteString companyId,
            final ProxySettings proxySettings
    ) {
        // The test runs first, and a false result returns before any company settings are read or
        // written.
        final boolean ok = test(proxySettings);
        if (!ok) {
            return false;
        }
        // Calling update directly repeats its merge, save and event steps within this call.
        update(companyId, proxySettings);
        return true;
    }
}
