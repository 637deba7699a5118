/*
 * One step of the force-removal pipeline, returning the features to remove for a given station.
 */
package com.avast.bc.feature.remover;

import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.Set;

public interface ForceFeatureRemovingCollector {

    Set<BCLicenseFeature> collect(Station station);

}
