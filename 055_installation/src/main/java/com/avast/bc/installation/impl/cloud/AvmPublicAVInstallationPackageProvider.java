/*
 * Fetches public AV installation packages from the AV management service without any company or
 * account lookup. getAvPackage copies the returned file into a full package, while
 * getStaticAvPackage keeps only the download URL.
 */
package com.avast.bc.installation.impl.cloud;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvInstallationFile;
import com.avast.bc.installation.impl.PublicAVInstallationPackageProvider;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvmPublicAVInstallationPackageProvider implements PublicAVInstallationPackageProvider {

    private final AvManagement avManagement;

    @Inject
    public AvmPublicAVInstallationPackageProvider(AvManagement avManagement) {
        this.avManagement = avManagement;
    }

    @Override
    public InstallationPackage getAvPackage(ConfiguredAvInstallationRequest request) {
        AvInstallationFile avFile = avManagement.getPublicInstallationPackageFile(request);
        return new InstallationPackage(avFile.getUrl(), request.getConfigurationType(), avFile.getLicense(),
                avFile.getConfig(), avFile.getIniFile(), avFile.getPublicKey());
    }

    @Override
    public InstallationPackage getStaticAvPackage(ConfiguredAvInstallationRequest request) {
        AvInstallationFile avFile = avManagement.getPublicStaticInstallationPackageFile(request);
        // A static package carries just the URL; license, config, ini file and public key from the
        // returned file are not used.
        return new InstallationPackage(avFile.getUrl());
    }
}
