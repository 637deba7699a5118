/*
 * Keeps a station's stored mirror exclusion in step when the station is updated. When both the old
 * and the new station state carry a non-null exclusion and the two differ, the new state decides
 * what is written. OFF is written as OFF, and any other value is written as ON. The value is set
 * on the Station objects and then persisted through one batch DAO call.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.masteragent.MirrorExclusionService;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named()
public class MasterAgentMirrorExcluder implements MirrorExclusionService {

    private StationDao stationDao;

    @Inject
    public MasterAgentMirrorExcluder(StationDao stationDao) {
        this.stationDao = stationDao;
    }

    @Override
    public void solveMirrorExclusionOnStationUpdate(Station existing, Station updated) {
        ArgumentAssertion.mustNotBeNull(existing, "Existing station");
        ArgumentAssertion.mustNotBeNull(updated, "Updated station");

        // Returns without writing when either side is null or the exclusion did not change.
        if (!isMirrorExclusionChanged(updated, existing))
            return;

        // OFF resets the override; every other value, whatever it is, leads to ON being written.
        if (updated.getMirrorExclusion().equals(MirrorExclusion.OFF)) {
            resetMirrorOverrideOnStation(updated);
        } else {
            useMirrorOverrideOnStation(updated);
        }
    }

    private boolean isMirrorExclusionChanged(Station updated, Station existing) {
        return updated.getMirrorExclusion() != null && existing.getMirrorExclusion() != null
                && !existing.getMirrorExclusion().equals(updated.getMirrorExclusion());
    }

    private void useMirrorOverrideOnStation(Station station) {
        List<Station> applyToStations = Collections.singletonList(station);
        applyMirrorOverride(applyToStations, MirrorExclusion.ON);
    }

    private void resetMirrorOverrideOnStation(Station station) {
        List<Station> applyToStations = Collections.singletonList(station);
        applyMirrorOverride(applyToStations, MirrorExclusion.OFF);
    }

    private void resetMirrorOverrideOnStations(List<Station> stations) {
        applyMirrorOverride(stations, MirrorExclusion.OFF);
    }

    private void inheritMirrorOverrideOnStations(List<ByteString> stations) {
        List<Station> applyToStations = stationDao.getByStationIds(stations);
        applyMirrorOverride(applyToStations, MirrorExclusion.INHERIT);
    }

    /**
     * Null or empty input returns before the DAO is called. Otherwise each passed Station object
     * is changed in place before the batch update.
     */
    private void applyMirrorOverride(List<Station> stationList, MirrorExclusion target) {
        if (stationList == null || stationList.isEmpty())
            return;

        stationList.forEach(s -> s.setMirrorExclusion(target));
        stationDao.batchUpdateMirrorExclusion(stationList);
    }

}
