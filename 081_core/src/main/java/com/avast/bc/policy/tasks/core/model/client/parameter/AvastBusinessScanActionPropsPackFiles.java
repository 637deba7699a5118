/*
 * Declares three constants with no fields or methods, ordered by declaration.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanActionPropsPackFiles {
    packfilesOnlyFile,
    packfilesFileArchive,
    packfilesWholeArchive
}
