/*
 * Lists the extra products an installation request may bundle as addons.
 */
package com.avast.bc.product.installation;

public enum AdditionalInstallerProduct
{
    CHROME_BROWSER,
    GOOGLE_TOOLBAR,
    GOOGLE_DRIVE,
    DROPBOX,
    WEBREP,
    SILENT_INSTALLATION
}
