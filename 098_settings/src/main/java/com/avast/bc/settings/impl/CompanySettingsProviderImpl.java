/*
 * Serves company settings from CompanySettingsDao and fills gaps with built-in defaults. Reads
 * look the company up by id and, when the DAO returns null, fall back to an unsaved defaults
 * object, so callers get settings or a flag value rather than null. create persists those same
 * defaults for a new company. update and getCompanyType pass straight through to the DAO.
 */
package com.avast.bc.settings.impl;

import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.impl.dao.CompanySettingsDao;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link CompanySettingsProvider}
 * 
 */
@Named
public class CompanySettingsProviderImpl implements CompanySettingsProvider {

  private final CompanySettingsDao companySettingsDao;

  @Inject
  public CompanySettingsProviderImpl(CompanySettingsDao companySettingsDao) {
    this.companySettingsDao = companySettingsDao;
  }

  @Override
  public CompanySettings create(Company company) {
    ArgumentAssertion.mustNotBeNull(company, "company");

    // The new company's settings are the defaults for its id, and the method returns whatever the
    // DAO's create returns.
    CompanySettings companySettings = defaults(company.getId());
    return companySettingsDao.create(companySettings);
  }

  @Override
  public void delete(Company company) {
    ArgumentAssertion.mustNotBeNull(company, "company");
    // Reuses the lookup below, so the settings are found by company id and then deleted by the id
    // of the object that lookup returns.
    CompanySettings companySettings = getCompanySettingsByCompanyId(company.getId());
    companySettingsDao.delete(companySettings.getId());
  }


  @Override
  public CompanySettings getCompanySettingsByCompanyId(ByteString companyId) {
    ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
    CompanySettings companySettings = companySettingsDao.getByCompanyId(companyId);

    // Fall back to defaults if no settings are stored for the company
    return companySettings != null ? companySettings : defaults(companyId);
  }

  @Override
  public boolean hasServersForFree(ByteString companyId) {
    ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
    // Example: with no stored row the DAO gives null, so the result comes from defaults, which is
    // false.
    CompanySettings companySettings = companySettingsDao.getByCompanyId(companyId);

    return companySettings != null ? companySettings.isServersForFree() : defaults(companyId).isServersForFree();
  }

  @Override
  public CompanyType getCompanyType(ByteString companyId) {
    ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
    return companySettingsDao.getCompanyType(companyId);
  }

  @Override
  public void update(CompanySettings companySettings) {
    ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");
    companySettingsDao.update(companySettings);
  }

  /**
   * Builds settings that are not persisted: serversForFree false, time zone UTC and weeks starting
   * on Monday. Only create stores them.
   */
  private CompanySettings defaults(ByteString companyId) {
    CompanySettings companySettings = new CompanySettings();
    companySettings.setCompanyId(companyId);
    companySettings.setServersForFree(false);
    companySettings.setTimeZoneId("UTC");
    companySettings.setFirstDayOfWeek(FirstDayOfWeek.MONDAY);
    return companySettings;
  }
}
