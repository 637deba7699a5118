/*
 * Declares the web-console feature whose code, returned by getCode, is the constant PAID_SERVERS.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.feature.web.model.WebConsoleFeature;

public class PaidServersFeature implements WebConsoleFeature {

    public static final String PAID_SERVERS_FEATURE_CODE = "PAID_SERVERS";

    @Override
    public String getCode() {
        return PAID_SERVERS_FEATURE_CODE;
    }

}
