/*
 * Lists the optional add-ons an installer can include, each holding the property name the
 * installer's ini file uses for it.
 */
package com.avast.bc.product.installation;

public enum AdditionalInstallerProduct {

    CHROME_BROWSER("GoogleChrome"),
    GOOGLE_TOOLBAR("GoogleToolbar"),
    GOOGLE_DRIVE("GoogleDrive"),
    DROPBOX("Dropbox"),
    SILENT_INSTALLATION("silent");

    private final String iniFileProperty;

    private AdditionalInstallerProduct(String iniFileProperty) {
        this.iniFileProperty = iniFileProperty;

    }

    public String getIniFileName() {
        return iniFileProperty;
    }
}
