package com.avast.avm.installation.download.impl;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.impl.generator.InstallationPackageProvider;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installation packages for a given server connection and post-installation setting. The
 * configuration is compiled here, and is also the custom ini that the installer is told to read
 * (/cust_ini); an embedded one is built into the installer by the package provider, an external
 * one is handed out beside the prebuilt installer.
 */
@Named
public class PublicInstallationPackageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicInstallationPackageService.class);

    private final InstallationPackageProvider installationPackageProvider;
    private final ConfigFileCompiler configFileCompiler;

    @Inject
    public PublicInstallationPackageService(InstallationPackageProvider installationPackageProvider,
                                            ConfigFileCompiler configFileCompiler) {
        this.installationPackageProvider = installationPackageProvider;
        this.configFileCompiler = configFileCompiler;
    }

    public InstallationPackageFile getInstallationPackage(Account.Origin origin, InstallationPackageDefinition definition,
                                                          PostInstallationSetting setting, ServerConnection serverConnection,
                                                          DiagnosticInfo diagnosticInfo) throws InstallationPackageException {
        ByteString configIni = configFileCompiler.compileConfigFile(setting, serverConnection, definition.proxy().orElse(null));
        // the licence file is empty: the accounts of this server hold no licence of the AV
        AVConfiguration configuration = new AVConfiguration(configIni, ByteString.EMPTY, configIni, serverConnection.publicKey());
        ProductFamily productFamily = ProductFamily.fromOrigin(origin);

        String url;
        if (definition.isEmbedded()) {
            url = installationPackageProvider.generateInstallationPackageUrl(definition, configuration, productFamily, diagnosticInfo);
        } else {
            url = installationPackageProvider.getStaticInstallationPackageUrl(definition, productFamily);
        }
        LOGGER.debug("Installation package [{}] for [{}], setting [{}]: [{}].", definition, productFamily, setting, url);
        return new InstallationPackageFile(url, definition.isEmbedded(), configuration);
    }

    /**
     * The prebuilt installer alone, without any configuration.
     */
    public InstallationPackageFile getStaticInstallationPackage(Account.Origin origin, InstallationPackageDefinition definition)
            throws InstallationPackageException {
        String url = installationPackageProvider.getStaticInstallationPackageUrl(definition, ProductFamily.fromOrigin(origin));
        return new InstallationPackageFile(url, false, null);
    }
}
