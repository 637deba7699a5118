/*
 * Two licensing states of a company, reported on company views.
 */
package com.avast.bc.service.model;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;

public enum LicensingStatus {

    LICENSED,
    NOT_LICENSED,

    ;

    LicensingStatus() {
        BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive();
    }
}
