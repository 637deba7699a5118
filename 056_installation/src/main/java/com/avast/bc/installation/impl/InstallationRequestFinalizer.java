/*
 * Completes an installation request before a package is generated. It makes an MSI request carry
 * the silent-installation addon, then fills in whichever of installation id or company id is
 * missing by looking up the installation token through InstallationTokenDao. An installation id is
 * decoded to its token, and that token's record supplies the company id. A company id is resolved
 * to its token, which is combined with the current shard context into a new installation id. A
 * request with neither id, or whose token lookup returns null, is rejected with
 * BusinessConsoleException.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.common.api.datastorage.dao.InstallationTokenDao;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides additional processing of installationRequest.
 */
@Named
public class InstallationRequestFinalizer {

    /**
     * Used only to log the missing-token case in getInstallationToken, before the exception is
     * thrown.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationRequestFinalizer.class);

    /**
     * The placeholder receives the token converted to UUID form, not its raw bytes.
     */
    private static final String ERR_MSG_INVALID_INSTALLATION_TOKEN = "InstallationToken does not exist. [%s]";

    private static final String ERR_MSG_INVALID_COMPANY_ID = "Company [%s] does not contain installationID.";

    private final InstallationTokenDao installationTokenDao;

    @Inject
    public InstallationRequestFinalizer(final InstallationTokenDao installationTokenDao) {
        this.installationTokenDao = installationTokenDao;
    }

    /**
     * Provides additional processing of installationRequest.
     * Adds silent installation add on if MSI PackageType is used.
     * Adds companyID if installationID is used, otherwise adds installationID if companyID is used.
     * @param installationRequest Request for new installation file.
     * @return Modified installationRequest.
     */
    InstallationRequest finalize(final InstallationRequest installationRequest) {
        // Rejects a null request before any of its accessors is called.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");

        // hasPackageType is checked first, so packageType() is compared only when it is set. The
        // contains check keeps the addon from being added twice. The add goes into the collection
        // returned by addons() before modify() builds the request that is returned.
        if (installationRequest.hasPackageType() && installationRequest.packageType().equals(PackageType.MSI) &&
            !installationRequest.addons().contains(AdditionalInstallerProduct.SILENT_INSTALLATION)) {
            // add silent installation add on if MSI is set up
            installationRequest.addons().add(AdditionalInstallerProduct.SILENT_INSTALLATION);
        }

        // When both ids are present this branch wins, so the company id comes from the token
        // record rather than from the request.
        if (installationRequest.hasInstallationId()) {
            // add companyId if possible
            final InstallationRequest resultInstallationRequest = addCompanyId(installationRequest);
            return resultInstallationRequest;
        }

        if (installationRequest.hasCompanyId()) {
            // add installationId if possible
            final InstallationRequest resultInstallationRequest = addInstallationId(installationRequest);
            return resultInstallationRequest;
        }

        // Reached only when the request carries neither an installation id nor a company id.
        throw new BusinessConsoleException("InstallationRequest MUST contains companyId OR installationId.");
    }

    /**
     * Gets installation token by installationTokenId.
     * @param installationTokenId Installation token identifier.
     * @return Installation token object.
     */
    private InstallationToken getInstallationToken(final ByteString installationTokenId) {
        // A null result means no token record exists for these bytes.
        final InstallationToken installationToken = installationTokenDao.getByToken(installationTokenId);
        if (installationToken == null) {
            // Logs at info level with the token shown as a UUID, then fails with the
            // INSTALLATION_TOKEN_NOT_FOUND error code.
            LOGGER.info(String.format(ERR_MSG_INVALID_INSTALLATION_TOKEN,
                    UUIDByteStringMapper.byteStringToUUID(installationTokenId)));
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INSTALLATION_TOKEN_NOT_FOUND);
        }
        return installationToken;
    }

    /**
     * Adds installationId to installationRequest.
     * @param installationRequest Installation request.
     * @return modified installation request with installationId.
     */
    private InstallationRequest addInstallationId(final InstallationRequest installationRequest) {
        // Looks the token up by company; a null result means the company has no installation
        // token.
        final InstallationToken installationToken =
                installationTokenDao.getByCompany(installationRequest.companyId());

        if (installationToken == null) {
            final String errorMessage = String.format(ERR_MSG_INVALID_COMPANY_ID,
                    UUIDByteStringMapper.byteStringToUUID(installationRequest.companyId()));
            throw new BusinessConsoleException(errorMessage);
        }

        // Pairs the stored token with the shard context of the current execution context, so
        // ExecutionContextHolder must hold a context on this thread.
        final InstallationId installationId = InstallationId.create(
                installationToken.getToken(),
                ExecutionContextHolder.getExecutionContext().getShardContext());

        // modify() and build() produce the returned request with the new installation id stored as
        // bytes.
        final InstallationRequest copiedInstallationRequest = installationRequest
                .modify()
                .withInstallationId(installationId.toByteString())
                .build();

        return copiedInstallationRequest;
    }

    /**
     * Adds companyId to installationRequest.
     * @param installationRequest Installation request.
     * @return modified installation request with companyId.
     */
    private InstallationRequest addCompanyId(final InstallationRequest installationRequest) {
        // The installation id bytes are decoded only to extract their token part, which is then
        // looked up to find the owning company.
        final InstallationId installationId =
                InstallationId.fromByteString(installationRequest.installationId());

        final InstallationToken installationToken = getInstallationToken(installationId.getInstallationToken());

        final InstallationRequest copiedInstallationRequest = installationRequest
                .modify()
                .byCompany(installationToken.getCompanyId())
                .build();

        return copiedInstallationRequest;
    }
}
