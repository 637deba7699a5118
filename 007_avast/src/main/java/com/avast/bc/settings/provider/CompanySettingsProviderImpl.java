/*
 * Serves company settings from the settings DAO and fills in in-memory defaults when a company has
 * none stored. Reads never fail for a missing row: getCompanySettingsByCompanyId, and
 * hasServersForFree through it, return defaults built on the fly and not stored. By contrast,
 * create(Company) persists the company-specific defaults. Arguments are checked for null, and ids
 * also for emptiness, before any DAO call.
 */
package com.avast.bc.settings.provider;

import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.dao.CompanySettingsDao;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link CompanySettingsProvider}. A company without stored settings gets the
 * defaults: servers not free, UTC time zone and the first day of week of the company's locale
 * (Monday when it has none).
 */
@Named
public class CompanySettingsProviderImpl implements CompanySettingsProvider {

    /**
     * Used for both the company-specific and the company-less defaults.
     */
    private static final String DEFAULT_TIME_ZONE_ID = "UTC";

    private final CompanySettingsDao companySettingsDao;

    @Inject
    public CompanySettingsProviderImpl(CompanySettingsDao companySettingsDao) {
        this.companySettingsDao = companySettingsDao;
    }

    @Override
    public CompanySettings create(Company company) {
        ArgumentAssertion.mustNotBeNull(company, "company");
        // Stores the same defaults that getDefault(company) builds, including the locale-based
        // first day of week, and returns what the DAO returns.
        return companySettingsDao.create(getDefault(company));
    }

    @Override
    public CompanySettings create(CompanySettings settings) {
        ArgumentAssertion.mustNotBeNull(settings, "settings");
        return companySettingsDao.create(settings);
    }

    @Override
    public void delete(Company company) {
        ArgumentAssertion.mustNotBeNull(company, "company");
        // The DAO deletes by settings id; a company without stored settings has nothing to delete.
        CompanySettings companySettings = companySettingsDao.getByCompanyId(company.getId());
        if (companySettings != null) {
            companySettingsDao.delete(companySettings.getId());
        }
    }

    @Override
    public CompanySettings getDefault(Company company) {
        ArgumentAssertion.mustNotBeNull(company, "company");
        // Starts from the common defaults and then replaces their Monday with the day chosen for
        // the company.
        CompanySettings companySettings = defaults(company.getId());
        companySettings.setFirstDayOfWeek(FirstDayOfWeek.determineFirstDayOfWeek(company));
        return companySettings;
    }

    @Override
    public CompanySettings getDefault() {
        // No company id is set, so the result belongs to no company and keeps Monday as the first
        // day of week.
        return defaults(null);
    }

    @Override
    public CompanySettings getCompanySettingsByCompanyId(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        CompanySettings companySettings = companySettingsDao.getByCompanyId(companyId);
        // The fallback keeps the company id but uses Monday, not the day from the company's
        // locale, because only the id is known here.
        return companySettings != null ? companySettings : defaults(companyId);
    }

    @Override
    public boolean hasServersForFree(ByteString companyId) {
        // Goes through the defaulting lookup, so a company without stored settings reports false.
        return getCompanySettingsByCompanyId(companyId).isServersForFree();
    }

    @Override
    public CompanyType getCompanyType(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        // Read straight from the DAO, with no default applied.
        return companySettingsDao.getCompanyType(companyId);
    }

    @Override
    public void update(CompanySettings companySettings) {
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");
        companySettingsDao.update(companySettings);
    }

    /**
     * The defaults are not stored here.
     */
    private CompanySettings defaults(ByteString companyId) {
        CompanySettings companySettings = new CompanySettings();
        companySettings.setCompanyId(companyId);
        companySettings.setServersForFree(false);
        companySettings.setTimeZoneId(DEFAULT_TIME_ZONE_ID);
        companySettings.setFirstDayOfWeek(FirstDayOfWeek.MONDAY);
        return companySettings;
    }
}
