/*
 * Persists the latest status report of a station. record loads the stored MasterAgentStatus by
 * station id; with none stored, it creates one and, if the station already has a master agent in
 * DEPRECATED status, moves that agent to JOIN with deploy enabled. With one stored, it rebuilds
 * the record from the report and writes it only when the result differs from what is stored.
 * Created and updated times come from the injected Clock in milliseconds.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentStatusDao;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.client.Status;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.time.Clock;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class MasterAgentStatusRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterAgentStatusRecorder.class);

    private final MasterAgentDao masterAgentDao;
    private final MasterAgentStatusDao masterAgentStatusDao;
    private final Clock clock;

    @Inject
    public MasterAgentStatusRecorder(MasterAgentDao masterAgentDao, MasterAgentStatusDao masterAgentStatusDao, Clock clock) {
        this.masterAgentDao = masterAgentDao;
        this.masterAgentStatusDao = masterAgentStatusDao;
        this.clock = clock;
    }

    /**
     * Returns the status as stored: the DAO result of create or update, or the unchanged stored
     * record when nothing differs.
     */
    MasterAgentStatus record(Station station, Status status) {
        ByteString stationId = station.getId();

        MasterAgentStatus last = masterAgentStatusDao.getByStationId(stationId);
        if (last == null) {
            MasterAgentStatus newStatus = MasterAgentStatusConverter.newStatus(station, status);

            // Migration of deprecated master agent to status JOIN
            MasterAgent masterAgent = masterAgentDao.getByStationId(stationId);
            // The migration only runs on a station's first report, since later reports find a
            // stored status and skip this branch.
            if(masterAgent != null) {
                if(masterAgent.getStatus().equals(MasterAgentMasterStatus.DEPRECATED)) {
                    LOGGER.info("DEPRECATED master agent [{}] on device [{}] has been upgraded to version with master agent plugin => move to status JOIN",
                            IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(stationId));

                    masterAgent.setStatus(MasterAgentMasterStatus.JOIN);
                    masterAgent.setDeployEnabled(true);
                    // Persists the new JOIN status and the deploy flag together; agents in any
                    // other status are only logged and left unchanged.
                    masterAgentDao.updateStatusAndFlags(masterAgent);
                }
                else {
                    LOGGER.warn("Master agent [{}] on device [{}] was upgraded to version with master agent plugin => has status [{}]", IdUtil.idAsString(masterAgent.getId()), IdUtil.idAsString(stationId), masterAgent.getStatus().name());
                }
            }

            // Only the created time is set for a new record; the updated time stays at its default
            // until a later report changes something.
            newStatus.setCreated(clock.millis());

            return masterAgentStatusDao.create(newStatus);
        }

        MasterAgentStatus newStatus = MasterAgentStatusConverter.fromStatus(last, status);

        // status not changed => return last
        if (newStatus.equals(last)) {
            // No write happens here, so the stored updated time is kept when a report brings
            // nothing new.
            return last;
        }

        // The updated time is stamped only after the comparison, so it marks the last real change
        // rather than the last report.
        newStatus.setUpdated(clock.millis());

        return masterAgentStatusDao.update(newStatus);
    }
}
