/*
 * Converts license features to and from their enum constant names.
 */
package com.avast.bc.common.model.gpbconverter;

import com.avast.bc.common.model.db.BCLicenseFeature;

public class BCLicenseFeatureConverter implements GpbModelConverter<String, BCLicenseFeature> {

    @Override
    public BCLicenseFeature toModel(String gpb) {
        // Upper-casing first lets mixed-case input match a constant; an unknown name makes valueOf
        // throw IllegalArgumentException.
        return BCLicenseFeature.valueOf(gpb.toUpperCase());
    }

    @Override
    public String toGpb(BCLicenseFeature model) {
        return model.name();
    }

}
