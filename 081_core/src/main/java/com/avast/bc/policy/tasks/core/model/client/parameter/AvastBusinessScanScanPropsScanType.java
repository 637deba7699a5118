/*
 * Two choices for the type field of the scan settings.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanScanPropsScanType {

    scantypeContent,

    scantypeExtensions
}
