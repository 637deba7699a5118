package com.avast.bc.installation.impl;

import com.avast.bc.product.installation.InstallationRequest;

/**
 * The AV package holds only the product installers, while the agent package holds the AMC
 * installer plus the selected addons. The update URL needs no request.
 */
public interface InstallationPackageGenerator {

    /**
     * Generates the package containing just the AV product installers for given platform and product versions
     *
     * @param request
     * @return URL of prepared installation package
     */
	String generateAVPackage(InstallationRequest request);

    /**
     * Generates the package containing the AMC installer for given platform, including all products / addons selected
     *
     * @param request
     * @return URL of prepared installation package
     */
	String generateAgentPackage(InstallationRequest request);

	/**
	 * URL of agent update package (contains only installers for the AMC agent needed to update it, e.g. on already running devices).
	 * @return URL of the package
	 */
	String getAgentUpdateUrl();
}
