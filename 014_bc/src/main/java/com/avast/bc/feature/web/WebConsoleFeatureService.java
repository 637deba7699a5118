/*
 * Contract for checking whether a named feature is enabled for a company.
 */
package com.avast.bc.feature.web;

import com.google.protobuf.ByteString;

public interface WebConsoleFeatureService {
    boolean isFeatureEnabled(ByteString companyId, String featureCode);
}
