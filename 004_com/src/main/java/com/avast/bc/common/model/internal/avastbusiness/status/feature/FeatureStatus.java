/*
 * Two states a feature can report: inactive or started.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.feature;

public enum FeatureStatus {
    INACTIVE,
    STARTED
}
