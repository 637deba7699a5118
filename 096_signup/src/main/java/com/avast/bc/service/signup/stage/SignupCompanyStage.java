/*
 * Creates the company record from the sign-up payload and then creates its settings. It then puts
 * the new company's id and locale on the message as attributes. The billing, event, group,
 * housekeeping and installation-token stages and SignupMessageUtil read ATTRIBUTE_COMPANY_ID, so
 * this stage must run before any of them.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.region.BusinessConsoleCurrency;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.settings.CompanySettingsProvider;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupCompanyStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

	/**
	 * The value stored under this key is the id of the company returned by companyDao.create, as a
	 * ByteString.
	 */
	public static final String ATTRIBUTE_COMPANY_ID = "_company_id";
	public static final String ATTRIBUTE_COMPANY_LOCALE = "_company_locale";

	private final CompanyDao companyDao;
	private final CompanySettingsProvider companySettingsProvider;

	@Inject
	public SignupCompanyStage(CompanyDao companyDao, CompanySettingsProvider companySettingsProvider) {
		this.companyDao = companyDao;
		this.companySettingsProvider = companySettingsProvider;
	}

	@Override
	public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
		final ByteString companyGroupId = message.getPayload().getCompanyGroupId();
		final String companyName = message.getPayload().getCompanyName();
		final String languageTag = message.getPayload().getCountry().getLanguageTag();
		final String currencyCode = message.getPayload().getCountry().getCurrencyCode();
		// The stored code is the one returned by BusinessConsoleCurrency.getInstance, not the raw
		// code from the payload's country.
		final String supportedCurrencyCode = BusinessConsoleCurrency.getInstance(currencyCode).getCurrencyCode();

        final Company company = new Company();
        company.setCompanyGroupId(companyGroupId);
        company.setName(companyName);
        // The region field holds the country's language tag.
        company.setRegion(languageTag);
        company.setCurrencyCode(supportedCurrencyCode);
        company.setOrigin(message.getPayload().getOrigin());
        company.setBrand(message.getPayload().getBrand());
        // Creation time is epoch milliseconds from the local clock.
        company.setCreated(System.currentTimeMillis());

        // From here on the returned instance is used, because the id is read from it rather than
        // from the object built above.
        final Company createdCompany = companyDao.create(company);
        // Settings are created only after the company is stored, from the stored instance.
        companySettingsProvider.create(createdCompany);

        message.putAttributeValue(ATTRIBUTE_COMPANY_ID, createdCompany.getId());
        // The locale is computed by the stored company itself, not taken from the payload.
        message.putAttributeValue(ATTRIBUTE_COMPANY_LOCALE, createdCompany.locale());
	}

	@Override
	public void rollback(StageMessage<SignupMessage> message) {
		// do nothing
	}
}
