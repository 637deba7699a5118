package com.avast.bc.product;

/**
 * Platform a catalog product installs on. Windows and Windows Server are separate values.
 */
public enum ProductPlatform {

    /**
     * Platform represents product installable on Windows.
     */
    WIN,

    /**
     * Platform represents product installable on Windows Server.
     */
    WIN_SERVER,

    /**
     * Platform represents product installable on OSX.
     */
    MAC;
}
