/*
 * Collects the license features to force-remove from a station by merging the sets produced by a
 * list of collectors. The REMOVE_USING_FORCE_FEATURE_REMOVER feature toggle gates this. Revisions
 * come from the settings, and -1 is returned when the toggle is off or, for a given station, when
 * nothing would be removed.
 */
package com.avast.bc.feature.remover;

import com.avast.bc.config.settings.ForceFeatureRemoverSettings;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ForceFeatureRemoverImpl implements ForceFeatureRemover {

    private final ForceFeatureRemoverSettings removerSettings;
    private final List<ForceFeatureRemovingCollector> collectorsPipeline;

    public ForceFeatureRemoverImpl(ForceFeatureRemoverSettings removerSettings, List<ForceFeatureRemovingCollector> collectorsPipeline) {
        this.removerSettings = removerSettings;
        this.collectorsPipeline = collectorsPipeline;
    }

    @Override
    public Set<BCLicenseFeature> collectFeaturesToForceRemove(Station station) {
        // With the toggle off, no collector runs and a new empty set is returned.
        if (!BusinessConsoleFeature.REMOVE_USING_FORCE_FEATURE_REMOVER.isActive()) {
            return new HashSet<>();
        }

        if (station == null) {
            return new HashSet<>();
        } else {
            // Results are merged into one set, so a feature reported by several collectors appears
            // only once.
            return collectorsPipeline.stream()
                    .map(collector -> collector.collect(station))
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet());
        }
    }

    @Override
    public long forceFeatureRemoverRevision(Station station) {
        if (!BusinessConsoleFeature.REMOVE_USING_FORCE_FEATURE_REMOVER.isActive()) {
            return -1;
        }

        // With the default revision 3, a station with one collected feature gets 3, and a station
        // with none gets -1.
        Set<BCLicenseFeature> set = collectFeaturesToForceRemove(station);
        if (set.isEmpty()) {
            return -1;
        }
        return removerSettings.getRevision();
    }

    @Override
    public long forceFeatureRemoverRevision() {
        if (!BusinessConsoleFeature.REMOVE_USING_FORCE_FEATURE_REMOVER.isActive()) {
            return -1;
        }

        return removerSettings.getRevision();
    }
}
