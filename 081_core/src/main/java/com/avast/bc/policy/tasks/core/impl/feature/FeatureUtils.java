/*
 * Loads task default files as protobuf bytes through FeatureUtilsBase, under the task_defaults/
 * prefix.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.policy.FeatureUtilsBase;
import com.google.protobuf.ByteString;

import java.io.IOException;

final class FeatureUtils extends FeatureUtilsBase {
    private static final String TASK_DEFAULTS_PATH_PREFIX = "task_defaults/";

    static ByteString loadTaskDefaults(String file) {
        try {
            return getFileContent(TASK_DEFAULTS_PATH_PREFIX, file);
        } catch (IOException e) {
            // Wraps the checked IOException, so callers see an unchecked RuntimeException that
            // names the file.
            throw new RuntimeException("Cannot load task defaults from file: " + file + ".", e);
        }
    }

    @Override
    public ByteString loadDefaults(String file) {
        return loadTaskDefaults(file);
    }
}
