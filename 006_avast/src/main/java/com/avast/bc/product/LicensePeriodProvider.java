/*
 * Supplies the LicensePeriod to use for an installation.
 */
package com.avast.bc.product;

public interface LicensePeriodProvider
{
    LicensePeriod getLicensePeriodForInstallation();
}
