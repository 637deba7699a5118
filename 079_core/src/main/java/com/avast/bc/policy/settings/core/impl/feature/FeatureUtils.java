/*
 * Loads a policy defaults file, found under the policy_defaults/ prefix, as a ByteString through
 * getFileContent from FeatureUtilsBase, and turns read failures into unchecked exceptions.
 */
package com.avast.bc.policy.settings.core.impl.feature;

import com.avast.bc.common.util.FeatureUtilsBase;
import com.google.protobuf.ByteString;

import java.io.IOException;

/** common feature utilities */
final class FeatureUtils extends FeatureUtilsBase {

    private static final String POLICY_DEFAULTS_PATH_PREFIX = "policy_defaults/";

    static ByteString loadPolicyDefaults(String file) {
        try {
            return getFileContent(POLICY_DEFAULTS_PATH_PREFIX, file);
        } catch (IOException e) {
            // The exception is unchecked, so the constructors that call this need no throws
            // clause, and the file name appears in the message.
            throw new RuntimeException("Cannot load policy defaults file: " + file + ".", e);
        }
    }
}
