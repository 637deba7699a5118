package com.avast.avm.installation.download;

import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.google.protobuf.ByteString;

/**
 * Installation packages of an account's AV, configured to connect to this server.
 */
public interface InstallationPackageService {

    /**
     * A package for an existing installation token of the account.
     */
    InstallationPackageFile getInstallationPackage(ByteString accountId, InstallationPackageDefinition definition,
                                                   String installationToken) throws InstallationPackageException;

    /**
     * A package for a new installation token of the account, stored with the given settings.
     */
    InstallationPackageFile getInstallationPackage(ByteString accountId, InstallationPackageDefinition definition,
                                                   InstallationSettingConfiguration configuration) throws InstallationPackageException;
}
