/*
 * Declares three constants with no fields or methods; declaration order sets their ordinals.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessBootScanActionOnPackedFile {
    actOnlyFile,
    actFileArchive,
    actWholeArchive
}
