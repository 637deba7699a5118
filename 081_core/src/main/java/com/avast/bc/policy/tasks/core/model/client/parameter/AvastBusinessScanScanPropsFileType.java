/*
 * Two choices for the types field of the scan settings.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanScanPropsFileType {
    filetypeAllFiles,

    filetypeDefault
}
