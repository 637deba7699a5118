/*
 * When the offline on-premise profile condition holds, this is registered as the primary
 * InstallationPackageProvider, so it is chosen ahead of other beans of that type wherever one is
 * injected. Generated packages are refused outright. A request for a static package instead
 * returns the download URL of the offline INSTALLER_AV file, built by OfflineFileProvider.
 */
package com.avast.bc.onpremise.offline.provider.installation;

import com.avast.avm.installation.download.impl.generator.InstallationPackageProvider;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.exception.BusinessConsoleException;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OfflineInstallationPackageProvider implements InstallationPackageProvider {

  private final OfflineFileProvider offlineFileProvider;

  @Inject
  public OfflineInstallationPackageProvider(OfflineFileProvider offlineFileProvider) {
    this.offlineFileProvider = offlineFileProvider;
  }

  @Override
  public String generateInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
      AVConfiguration avConfiguration, ProductFamily productFamily, DiagnosticInfo diagnosticInfo) {
    // Throws for every argument combination, so callers of this provider cannot get a generated
    // package URL.
    throw new BusinessConsoleException(
        "Embedded AV installation package is not supported in offline version of On-Premise Console.");
  }

  @Override
  public String getStaticInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
      ProductFamily productFamily) {
    // All arguments are ignored; because INSTALLER_AV is not secured, the URL is built on the
    // unsecured base address.
    return offlineFileProvider.getOfflineFileUrl(OfflineFile.INSTALLER_AV);
  }
}
