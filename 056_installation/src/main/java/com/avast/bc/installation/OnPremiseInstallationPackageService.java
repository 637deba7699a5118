/*
 * Contract for producing AV and agent installation package URLs from a request, plus the agent
 * update URL.
 */
package com.avast.bc.installation;

import com.avast.bc.product.installation.InstallationRequest;

public interface OnPremiseInstallationPackageService {

	public String installationPackageUrlAV(InstallationRequest request);

	public String installationPackageUrlAgent(InstallationRequest request);

	public String agentUpdateUrl();
}
