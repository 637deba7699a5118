/*
 * Web console feature whose code marks companies allowed to request MSI installation packages.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.feature.web.model.WebConsoleFeature;

public class MSIFeature implements WebConsoleFeature {
    public static final String MSI_FEATURE_CODE = "MSI_PACKAGE";

    @Override
    public String getCode() {
        return MSI_FEATURE_CODE;
    }
}
