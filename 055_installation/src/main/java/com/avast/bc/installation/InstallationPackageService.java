package com.avast.bc.installation;

import com.avast.bc.company.model.Company;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.google.protobuf.ByteString;

/**
 * Entry point for installation packages and tokens. Live requests come from a client; saved
 * requests are stored ones, restored so the same package can be produced again.
 */
public interface InstallationPackageService {

    /**
     * Provides AV installation package for a saved installation request.
     * @param installationRequest is saved request from database
     * @return {@link InstallationPackage} i.e. object that represents some object in storage
     */
    @Deprecated
    InstallationPackage installationPackageUrlAv(SavedInstallationRequest installationRequest);

    /**
     * Restores saved installation request to re-generate installation package based on saved request.
     * @param installationRequest is saved request from database
     * @return configured agent installation request
     */
    ConfiguredAgentInstallationRequest restoreSavedAgentRequest(SavedInstallationRequest installationRequest);

    /**
     * Restores saved installation request to re-generate installation package based on saved request.
     * @param installationRequest is saved request from database
     * @return URL to package
     */
    String installationPackageUrlAgent(SavedInstallationRequest installationRequest);

    /**
     * Generates URL to Agent installation package based on {@link InstallationRequest}.
     * @param installationRequest is request from client with required variables from client location
     * @return URL to location where installation package is going to be available
     */
    String installationPackageUrlAgent(InstallationRequest installationRequest);

    /**
     * Transforms an installation token into company context.
     *
     * @param installationToken InstallationToken obtained from configurator subsystem
     * @return {@link Company} which has {@code InstallationToken} bound to it.
     */
    Company companyFromInstallationToken(ByteString installationToken);

    /**
     * Gets {@link InstallationToken} of the company
     * @param companyId company id
     * @return {@link InstallationToken} bound to company
     */
    InstallationToken installationTokenByCompany(ByteString companyId);

    /**
     * Creates new {@link InstallationToken} for company
     * @param companyId company id
     * @return newly created {@link InstallationToken}
     */
    InstallationToken createInstallationToken(ByteString companyId);

    /**
     * Generates a link for anonymous agent download.
     * @param request installation request
     * @return the link
     */
    String generateAgentDownloadLink(InstallationRequest request);

    /**
     * Builds a download link from a request that is already stored, rather than from a live
     * InstallationRequest as generateAgentDownloadLink does.
     */
    String savedRequestToDownloadLink(SavedInstallationRequest request);

    /**
     * Builds the remote admin migration connection string from the company id alone, without any
     * installation request.
     */
    String generateRemoteAdminMigrationInstallationConnectionString(ByteString companyId);
}
