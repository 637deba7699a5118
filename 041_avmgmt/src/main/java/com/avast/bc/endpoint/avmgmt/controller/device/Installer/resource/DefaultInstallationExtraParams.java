/*
 * Lists the command-line switches handed to the installer and joins them into one string, with or
 * without the debug switch.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum DefaultInstallationExtraParams {

    AVM_INSTALL_PARAM_SILENT("/silent"),
    AVM_INSTALL_PARAM_WAIT("/wait"),
    AVM_INSTALL_PARAM_CUSTOM_INI("/cust_ini:\"custom.ini\""),
    AVM_INSTALL_PARAM_LICENSE("/licfile:\"license.avastlic\""),
    AVM_INSTALL_PARAM_SMBUPD("/smbupd:\"smbupd.ini\""),
    AVM_INSTALL_PARAM_PUBKEY("/bpubkey:\"bcpub.key\""),
    AVM_INSTALL_PARAM_DEBUG("/debug"),
    AVM_INSTALL_PARAM_MANAGED("/managed");

    private final String installationParam;

    DefaultInstallationExtraParams(String installationParam) {
        this.installationParam = installationParam;
    }

    public String getInstallationParam() {
        return this.installationParam;
    }

    /**
     * Joins the switch texts in declaration order, separated by single spaces. When withDebugParam
     * is false, the filter drops only the entry equal to /debug, so the result ends with '...
     * /bpubkey:"bcpub.key" /managed' instead of '... /debug /managed'.
     */
    public static String get(boolean withDebugParam) {
        final String EMPTY_DELIMITER = " ";

        if (withDebugParam) {
            return Arrays.stream(values()).map(DefaultInstallationExtraParams::getInstallationParam).collect(Collectors.joining(EMPTY_DELIMITER));
        }

        return Arrays
                .stream(values())
                .filter(p -> !p.getInstallationParam().equals(AVM_INSTALL_PARAM_DEBUG.getInstallationParam()))
                .map(p -> p.getInstallationParam())
                .collect(Collectors.joining(EMPTY_DELIMITER));
    }
}
