/*
 * Exposes license import and license lookup as service operations, active only under the
 * on-premise profile and run transactionally. Each operation takes a company id whose permission
 * is required for a named operation: CREATE to start an import, UPDATE to cancel one, READ to view
 * license data. Import work goes to the license importer and lookups to the license store, and
 * getLicenseFile returns exactly what getLicenseInfo returns.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.license.LicenseImporter;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.model.LicenseFileView;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile(value = "on-premise")
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class OnPremiseLicenseWS {

	private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseLicenseWS.class);

	private final LicenseImporter licenseImporter;
	private final LicenseStore licenseStore;

	@Inject
	public OnPremiseLicenseWS(LicenseImporter licenseImporter, LicenseStore licenseStore)
	{
		this.licenseImporter = licenseImporter;
		this.licenseStore = licenseStore;
	}

	@ServiceOperation
	public void startImport(@RequiredPermission(operation = AuthorizedOperation.CREATE) ByteString companyId,
			ByteString fileId) {
		LOGGER.info("On-premise import file import started.");
		licenseImporter.startImport(companyId, fileId);
		// Logged only after startImport returns; if the import throws, only the start message
		// appears.
		LOGGER.info("On-premise file import finished.");
	}

	@ServiceOperation
	public void cancelImport(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId,
			ByteString fileId) {
		licenseImporter.cancelImport(companyId, fileId);
		LOGGER.info("On-premise file import cancelled.");
	}

	@ServiceOperation
	public LicenseFileView getLicenseInfo(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString companyId)
	{
		return licenseStore.getLatestLicenseFileView(companyId);
	}

	@ServiceOperation
	public LicenseFileView getLicenseFile(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString companyId)
	{
		// Delegates to getLicenseInfo, so both operations return the latest license file view for
		// the company.
		return getLicenseInfo(companyId);
	}
}
