/*
 * Contract for finding the license features to force-remove from a station, and for the revision
 * number reported for that removal.
 */
package com.avast.bc.feature.remover;

import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.Set;

public interface ForceFeatureRemover {

    Set<BCLicenseFeature> collectFeaturesToForceRemove(Station station);

    long forceFeatureRemoverRevision(Station station);

    long forceFeatureRemoverRevision();
}
