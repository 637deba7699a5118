/*
 * Keeps each company's signup settings and drives the signup actions built from them. saveSettings
 * stores a new record marked not completed, and updateInitialProduct later changes its product.
 * Both reject any non-null product that is not all-stations. initializeSignUpActions and
 * getPendingActions each run every injected SignUpActionFactory over the company and its settings:
 * the first initializes the actions produced, the second collects those not yet completed. When
 * getPendingActions finds nothing left, it marks the stored settings completed, so that read can
 * also write.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.service.signup.impl.dao.SignupSettingsDao;
import com.avast.bc.service.signup.impl.signupaction.SignUpAction;
import com.avast.bc.service.signup.impl.signupaction.SignUpActionFactory;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.CompanyImportType;
import com.avast.bc.service.signup.model.SignupSettings;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class SignupSettingsService {
  private static final Logger LOGGER = LoggerFactory.getLogger(SignupSettingsService.class);

  private final SignupSettingsDao signupSettingsDao;

  private final CompanyDao companyDao;

  /**
   * Both action loops walk this list in order, so its order sets the order in which actions are
   * initialized and returned. A factory may yield no action for a given company.
   */
  private final List<SignUpActionFactory> signupActionFactories;

  private final MigrationStatusService migrationStatusService;

  @Inject
  public SignupSettingsService(
      List<SignUpActionFactory> signupActionFactories,
      CompanyDao companyDao,
      SignupSettingsDao signupSettingsDao,
      MigrationStatusService migrationStatusService) {
    this.signupActionFactories = signupActionFactories;
    this.companyDao = companyDao;
    this.signupSettingsDao = signupSettingsDao;
    this.migrationStatusService = migrationStatusService;
  }

  /**
   * The product check runs first, so nothing is written for a non-global product. A null product
   * is accepted and stored as null. The method returns whatever the DAO's create gives back.
   */
  public SignupSettings saveSettings(
      ByteString companyId, SignupOrigin signupOrigin, String externalId, ProductCode initialProduct) {
    checkProduct(initialProduct);

    SignupSettings signupSettings = new SignupSettings();
    signupSettings.setCompanyId(companyId);
    signupSettings.setOrigin(signupOrigin);
    signupSettings.setInitialProduct(initialProduct);
    signupSettings.setExternalId(externalId);
    signupSettings.setCompleted(false);

    SignupSettings createdSignUpSettings = createSignUpSettings(signupSettings);

    return createdSignUpSettings;
  }

  /**
   * Does nothing when the company has no settings. Migration status here comes from the import
   * type, not from MigrationStatusService. Factory exceptions are not caught, so one failing
   * factory ends the loop and later actions are not initialized.
   */
  public void initializeSignUpActions(ByteString companyId, CompanyImport companyImport) {
    CompanyDetail company = companyDao.getDetail(companyId);
    Optional<SignupSettings> maybeSignUpSettings = signupSettingsDao.getByCompanyId(companyId);

    if (!maybeSignUpSettings.isPresent()) {
      return;
    }

    SignupSettings signupSettings = maybeSignUpSettings.get();
    boolean migratingCompany = isMigratingCompany(companyImport);

    for (SignUpActionFactory signUpActionFactory : signupActionFactories) {
      Optional<SignUpAction> maybeSignUpAction =
          signUpActionFactory.newInstance(company, signupSettings, migratingCompany);

      if (!maybeSignUpAction.isPresent()) {
        continue;
      }

      SignUpAction signUpAction = maybeSignUpAction.get();
      signUpAction.initialize();
    }
  }

  /**
   * The settings must already exist, or a BusinessConsoleException is thrown. So saveSettings must
   * have run for this company before the billing initializers call this.
   */
  public void updateInitialProduct(ByteString companyId, ProductCode initialProduct) {
    checkProduct(initialProduct);

    SignupSettings signupSettings =
        signupSettingsDao.getByCompanyId(companyId).orElseThrow(
            () -> new BusinessConsoleException("Cannot update signup settings, it was not created yet."));

    signupSettings.setInitialProduct(initialProduct);

    signupSettingsDao.update(signupSettings);
  }

  /**
   * Settings are looked up by company group, and the company is the group's first one. Returns an
   * empty, mutable list when there are no settings. Otherwise it returns the private overload's
   * result, and that call may mark the settings completed.
   */
  public List<SignUpAction> getPendingActions(ByteString companyGroupId) {
    Optional<SignupSettings> maybeSignupSettings = getSignupSettings(companyGroupId);

    if (!maybeSignupSettings.isPresent()) {
      return Lists.newArrayList();
    }

    CompanyDetail company = getCompany(companyGroupId);
    SignupSettings signupSettings = maybeSignupSettings.get();

    boolean isMigratingCompany = migrationStatusService.isMigratingCompany(company.getId());

    return getPendingActions(company, signupSettings, isMigratingCompany);
  }

  /**
   * Reloads the settings by company id instead of using the ones already held, then sets completed
   * to true and saves them. A missing record is only logged.
   */
  private void signUpActionsFinished(Company company) {
    Preconditions.checkNotNull(company);

    Optional<SignupSettings> companySetup = signupSettingsDao.getByCompanyId(company.getId());
    if (!companySetup.isPresent()) {
      LOGGER.info("Company setup setting for company [{}] doesn't exist, nothing will be done.",
          UUIDByteStringMapper.byteStringToUUID(company.getId()));
      return;
    }

    SignupSettings signupSettings = companySetup.get();
    signupSettings.setCompleted(true);

    signupSettingsDao.update(signupSettings);
    LOGGER.info("Signup settings for company [{}] set as completed.",
        UUIDByteStringMapper.byteStringToUUID(company.getId()));
  }

  /**
   * True only for a non-null import whose type is MIGRATION; a null import counts as not
   * migrating.
   */
  private boolean isMigratingCompany(CompanyImport companyImport) {
    if (companyImport != null && companyImport.getCompanyImportType() == CompanyImportType.MIGRATION) {
      return true;
    }
    return false;
  }

  /**
   * Null passes. Any other product must be all-stations; for example, a per-station code throws
   * IllegalArgumentException naming it.
   */
  private void checkProduct(ProductCode initialProduct) {
    if (initialProduct != null && !initialProduct.isAllStations()) {
      throw new IllegalArgumentException(
          "Only global product can applied to company. Got " + initialProduct.name());
    }
  }

  private SignupSettings createSignUpSettings(SignupSettings signupSettings) {
    return signupSettingsDao.create(signupSettings);
  }

  /**
   * Actions that fail to build, or that report isCompleted for these settings, are left out. An
   * empty result, including when no factory produced any action, triggers signUpActionsFinished.
   */
  private List<SignUpAction> getPendingActions(
      CompanyDetail company, SignupSettings signupSettings, boolean isMigratingCompany) {
    List<SignUpAction> signUpActionList = new ArrayList<>();

    for (SignUpActionFactory signUpActionFactory : signupActionFactories) {
      Optional<SignUpAction> maybeSignUpAction =
          newActionSafely(signupSettings, company, signUpActionFactory, isMigratingCompany);

      if (!maybeSignUpAction.isPresent()) {
        continue;
      }

      SignUpAction signUpAction = maybeSignUpAction.get();
      if (!signUpAction.isCompleted(signupSettings)) {
        signUpActionList.add(signUpAction);
      }
    }

    if (signUpActionList.size() == 0) {
      signUpActionsFinished(company);
    }

    return signUpActionList;
  }

  /**
   * Any factory exception becomes a logged warning and an empty Optional, so a broken factory only
   * drops its own action from the pending list.
   */
  private Optional<SignUpAction> newActionSafely(
      SignupSettings signupSettings, CompanyDetail company, SignUpActionFactory signUpActionFactory,
      boolean isMigratingCompany) {
    try {
      return signUpActionFactory.newInstance(company, signupSettings, isMigratingCompany);
    } catch (Exception e) {
      LOGGER.warn(String.format("Unable to create new action. Factory[%s]", signUpActionFactory), e);
      return Optional.empty();
    }
  }

  private Optional<SignupSettings> getSignupSettings(ByteString companyGroupId) {
    return signupSettingsDao.getByCompanyGroupId(companyGroupId);
  }

  /**
   * Uses the first company the DAO returns for the group, so the DAO's ordering decides which one.
   * An empty group throws IllegalArgumentException with the group id shown as a UUID.
   */
  private CompanyDetail getCompany(ByteString companyGroupId) {
    List<CompanyDetail> userCompanies = companyDao.getDetailByCompanyGroup(companyGroupId);
    Optional<CompanyDetail> firstCompany = userCompanies.stream().findFirst();
    if (!firstCompany.isPresent()) {
      throw new IllegalArgumentException(
          String.format("Company group [%s] doesn't have any company.",
              UUIDByteStringMapper.byteStringToUUID(companyGroupId)));
    }

    return firstCompany.get();
  }
}
