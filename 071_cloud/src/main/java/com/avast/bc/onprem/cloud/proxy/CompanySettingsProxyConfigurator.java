/*
 * Feeds the base class with values from company settings. It asks the company service for the
 * active company and, if one exists, looks up that company's settings by id and passes its proxy
 * type, host, port, auth type, user and password through unchanged. Without an active company
 * every value is null, which the base class treats as a direct connection.
 */
package com.avast.bc.onprem.cloud.proxy;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.web.client.RestTemplate;

/**
 * Uses the proxy that the console's active company has in its settings. Before a company exists
 * the cloud is reached directly.
 */
@Named
public class CompanySettingsProxyConfigurator extends AbstractOnPremiseProxyConfigurator implements
        OnPremiseProxyConfigurator {

    private final CompanyService companyService;
    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public CompanySettingsProxyConfigurator(CompanyService companyService,
            CompanySettingsProvider companySettingsProvider) {
        this.companyService = companyService;
        this.companySettingsProvider = companySettingsProvider;
    }

    @Override
    public void configureProxy(RestTemplate restTemplate) {
        // This is evaluated on each call, so configuring a template again after a company is
        // created or its settings change picks up the current proxy.
        Optional<Company> activeCompany = companyService.getActiveCompanyIfExists();
        if (!activeCompany.isPresent()) {
            configureProxyByValues(restTemplate, null, null, null, null, null, null);
            return;
        }
        CompanySettings settings = companySettingsProvider.getCompanySettingsByCompanyId(activeCompany.get().getId());
        configureProxyByValues(restTemplate, settings.getProxyType(), settings.getProxyHost(), settings.getProxyPort(),
                settings.getProxyAuthType(), settings.getProxyAuthUser(), settings.getProxyAuthPass());
    }
}
