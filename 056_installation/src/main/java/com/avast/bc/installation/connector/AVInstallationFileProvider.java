package com.avast.bc.installation.connector;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.product.installation.model.InstallationFile;

@Intercept
public interface AVInstallationFileProvider {
	/**
	 * Build type values. The constant named STANDARD carries the value RELEASE.
	 */
	String BUILD_TYPE_STANDARD = "RELEASE";
	String BUILD_TYPE_BETA = "BETA";

    /**
     * Prepare a customized AV installation package with given parameters. Which specific parameters are used in the package depend of given {@link InstallationFile}
     *
     * @param installationFile
     * @return URL of prepared installation package
     * @throws InstallationFileProviderException
     */
    String generateInstallationFile(InstallationFile installationFile) throws InstallationFileProviderException;
}
