/*
 * Callback that receives a station's state before and after an update, for mirror exclusion
 * handling.
 */
package com.avast.bc.masteragent;

import com.avast.bc.station.model.Station;

public interface MirrorExclusionService
{
    void solveMirrorExclusionOnStationUpdate(Station oldStation, Station newStation);
}
