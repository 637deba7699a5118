package com.avast.bc.feature.remover.evaluators;

import com.avast.bc.feature.remover.ForceFeatureRemovingCollector;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.Set;

import javax.inject.Named;

/**
 * Implementation of {@link ForceFeatureRemovingCollector}. It removes
 * all antispam components from <b>ALL</b> devices.
 */
@Named
public class AntispamRemovingCollector implements ForceFeatureRemovingCollector {

    /**
     * The station is never read, so every station gets the same one-element set, and Set.of makes
     * that set immutable.
     */
    @Override
    public Set<BCLicenseFeature> collect(final Station station) {
        // the antispam feature is removed regardless of the station
        return Set.of(BCLicenseFeature.ALC_SHL_SPM);
    }
}
