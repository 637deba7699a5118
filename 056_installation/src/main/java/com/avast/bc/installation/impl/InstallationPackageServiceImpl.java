/*
 * Implements the installation package operations by coordinating a request finalizer, a validator,
 * the URL converter, the package generator, the email client and the company and token DAOs. Every
 * request is finalized before it becomes a download link or a package, and package requests are
 * validated before finalizing. Emailing a link also records on the company, if not yet set, that
 * the installation file was downloaded. Installation tokens resolve to a company through the token
 * DAO and then the company DAO, failing with INSTALLATION_TOKEN_NOT_FOUND when the token is
 * unknown.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InstallationTokenDao;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.link.URLEncryptionException;
import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.feature.web.WebConsoleFeatureService;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class InstallationPackageServiceImpl implements InstallationPackageService {

	private static final Logger LOG = LoggerFactory.getLogger(InstallationPackageServiceImpl.class);

	/**
	 * Logged with the token shown as a UUID before the not-found exception is thrown.
	 */
	private static final String ERR_MSG_INVALID_INSTALLATION_TOKEN = "InstallationToken does not exist. [%s]";
	private static final String ERR_MSG_INVALID_COMPANY_ID = "Company [%s] does not contain installationID.";

	/**
	 * Debug message carrying the full encrypted link and the company id as a UUID.
	 */
	private static final String MSG_PREPARED_URL = "Prepared download url [%s] for company [%s]. ";

	private final InstallationRequestFinalizer installationRequestFinalizer;
	private final InstallationTokenDao installationTokenDao;
	private final CompanyDao companyDao;
	private final InstallationDownloadUrlConverter urlConverter;
	private final InstallationPackageEmailClient installationPackageEmailClient;
	private final InstallationPackageGenerator installationPackageGenerator;
	private final InstallationRequestValidator installationRequestValidator;

	@Inject
	public InstallationPackageServiceImpl(
			final InstallationRequestFinalizer installationRequestFinalizer,
			final InstallationTokenDao installationTokenDao,
			final CompanyDao companyDao,
			final InstallationDownloadUrlConverter urlConverter,
			final InstallationPackageEmailClient installationPackageEmailClient,
			final InstallationPackageGenerator installationPackageGenerator,
			final WebConsoleFeatureService webConsoleFeatureService,
			final InstallationRequestValidator installationRequestValidator) {
		this.installationRequestFinalizer = installationRequestFinalizer;
		this.installationTokenDao = installationTokenDao;
		this.companyDao = companyDao;
		this.urlConverter = urlConverter;
		this.installationPackageEmailClient = installationPackageEmailClient;
		this.installationPackageGenerator = installationPackageGenerator;
		this.installationRequestValidator = installationRequestValidator;
	}

	@Override
	public void sendEmail(User sender, InstallationRequest installationRequest, EmailMessageDto emailMessageDto) {
		ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
		ArgumentAssertion.mustNotBeNull(emailMessageDto, "EmailMessageDto");
		// The company id drives the company lookup, the downloaded flag and the link's debug log,
		// so the incoming request must carry it.
		Preconditions.checkArgument(installationRequest.hasCompanyId(), "CompanyId must be provided in the request.");

		// Both the link and the company lookup use the finalized request, so the finalizer's
		// output is what gets encoded in the emailed link.
		InstallationRequest finalizedInstallationRequest = installationRequestFinalizer.finalize(installationRequest);

		// Building the link first means an encryption failure throws before the company is flagged
		// or emailed.
		final String businessConsoleDownloadLink = convertRequestToBusinessConsoleLink(finalizedInstallationRequest);
		final Company company = companyDao.getCheckExists(finalizedInstallationRequest.companyId());
		// installationFileDownloaded is called only while the company's flag is unset, so later
		// sends skip the write.
		if (!company.isInstallationFileDownloaded()) {
			companyDao.installationFileDownloaded(finalizedInstallationRequest.companyId());
		}
		installationPackageEmailClient.sendEmail(sender, emailMessageDto, businessConsoleDownloadLink, finalizedInstallationRequest.companyId(), company);
	}

	@Override
	public String installationPackageUrlAv(InstallationRequest request) {
		// The generator method is passed in as the step that turns the finalized request into a
		// URL; the agent variant differs only in this function.
		return installationPackageUrl(request, installationPackageGenerator::generateAVPackage);
	}

	private String installationPackageUrl(InstallationRequest request, Function<InstallationRequest, String> installationPackageProvider) {
		ArgumentAssertion.mustNotBeNull(request, "InstallationRequest");
		// Validation sees the request as received, not the finalized one.
		installationRequestValidator.validate(request);

		InstallationRequest finalizedInstallationRequest = installationRequestFinalizer.finalize(request);
		final String installationPackageUrl = installationPackageProvider.apply(finalizedInstallationRequest);

		return installationPackageUrl;
	}

	@Override
	public String installationPackageUrlAgent(InstallationRequest request) {
		return installationPackageUrl(request, installationPackageGenerator::generateAgentPackage);
	}

	@Override
	public String getAgentUpdateUrl() {
		// Delegates directly; no request is involved, so there is nothing to validate or finalize.
		return installationPackageGenerator.getAgentUpdateUrl();
	}

	@Override
	public Company companyFromInstallationToken(ByteString installationTokenId) {
		ArgumentAssertion.mustNotBeNull(installationTokenId, "InstallationTokenId");

		// Throws if the token is unknown; otherwise the company is loaded by the token's company
		// id.
		final InstallationToken installationToken = getInstallationToken(installationTokenId);
		final Company company = companyFromInstallationToken_(installationToken);
		return company;
	}

	@Override
	public String downloadPageUrl(final InstallationRequest installationRequest) {
		// Finalized like the other paths, but not passed through the validator.
		final InstallationRequest finalizedInstallationRequest = installationRequestFinalizer.finalize(installationRequest);
		return convertRequestToBusinessConsoleLink(finalizedInstallationRequest);
	}

	private Company companyFromInstallationToken_(final InstallationToken installationToken) {
		final ByteString companyId = installationToken.getCompanyId();
		return companyDao
				.getCheckExists(companyId);
	}

	private InstallationToken getInstallationToken(final ByteString installationTokenId) {
		final InstallationToken installationToken = installationTokenDao.getByToken(installationTokenId);
		if (installationToken == null) {
			LOG.info(String.format(ERR_MSG_INVALID_INSTALLATION_TOKEN, UUIDByteStringMapper.byteStringToUUID(installationTokenId)));
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INSTALLATION_TOKEN_NOT_FOUND);
		}
		return installationToken;
	}

	private String convertRequestToBusinessConsoleLink(InstallationRequest request) {
		String url;
		try {
			// The checked URLEncryptionException is wrapped so that callers deal only with
			// BusinessConsoleException.
			url = urlConverter.convert(request);
		} catch (URLEncryptionException e) {
			throw new BusinessConsoleException("Unable to prepare URL", e);
		}

		// request.companyId() is read here for the log, so this path relies on the request
		// carrying a company id.
		LOG.debug(String.format(MSG_PREPARED_URL, url, UUIDByteStringMapper.byteStringToUUID(request.companyId())));

		return url;
	}

	@Override
	public Map<String, String> getTexts(final ByteString companyId) {
		// Loads the company so the texts use its locale and name.
		final Company company = companyDao.getCheckExists(companyId);
		return installationPackageEmailClient.getTexts(company);
	}

	@Override
	public InstallationToken installationTokenByCompany(final ByteString companyId) {
		// Returned straight from the DAO with no presence check, unlike the token lookup in
		// companyFromInstallationToken.
		return installationTokenDao.getByCompany(companyId);
	}

}
