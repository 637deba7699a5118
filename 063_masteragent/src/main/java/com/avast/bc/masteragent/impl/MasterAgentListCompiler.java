/*
 * Rebuilds a company's broadcast list of master agents and stores it as a revisioned record. The
 * active master agents are loaded first, then their stations in one batch lookup. Each agent with
 * a matching station becomes an UpdateAgent holding its name, domain, flags, mirror port and IP
 * list, and the list is serialized to JSON through MasterAgentListMapper. The JSON is then written
 * to the company's MasterAgentUpdate. The first run creates that record at revision 1, and every
 * later call adds one to its revision.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentUpdateDao;
import com.avast.bc.masteragent.model.client.Flags;
import com.avast.bc.masteragent.model.client.UpdateAgent;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.db.MasterAgentUpdate;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class MasterAgentListCompiler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MasterAgentListCompiler.class);
    /**
     * The revision given to a company's first stored list; later recompiles count on from it as 2,
     * 3 and so on.
     */
    private static final int INITIAL_MASTER_AGENT_LIST_REVISION = 1;

    private final StationDao stationDao;
    private final MasterAgentDao masterAgentDao;
    private final MasterAgentUpdateDao masterAgentUpdateDao;
    private final MasterAgentListMapper masterAgentListMapper;
    private final Clock clock;

    @Inject
    public MasterAgentListCompiler(StationDao stationDao,
                                   MasterAgentDao masterAgentDao,
                                   MasterAgentUpdateDao masterAgentUpdateDao,
                                   MasterAgentListMapper masterAgentListMapper,
                                   Clock clock) {

        this.stationDao = stationDao;
        this.masterAgentDao = masterAgentDao;
        this.masterAgentUpdateDao = masterAgentUpdateDao;
        this.masterAgentListMapper = masterAgentListMapper;
        this.clock = clock;
    }

    public MasterAgentUpdate recompile(ByteString companyId) {

        // Only the agents the DAO reports as active go into the list.
        final List<MasterAgent> masterAgentList = masterAgentDao.getActiveByCompanyId(companyId);

        final List<ByteString> stationIdList = masterAgentList.stream()
                .map(MasterAgent::getStationId)
                .collect(Collectors.toList());

        // One batch query for all stations avoids a lookup per agent; toUpdateAgent then matches
        // the agents to stations in memory.
        final List<Station> stationList = stationDao.getByStationIds(stationIdList);

        // Agents whose station is not in stationList map to null and are dropped here. For
        // example, 3 active agents with 1 station not found give a list of 2.
        final List<UpdateAgent> toBeSerialized = masterAgentList.stream()
                .map(m -> toUpdateAgent(m, stationList))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // An empty list, including the case where no agent is active, is still serialized and
        // stored, so the stored record then holds an empty JSON list.
        final String serializedMasterAgentList = masterAgentListMapper.map(toBeSerialized);

        MasterAgentUpdate masterAgentUpdate = masterAgentUpdateDao.getByCompanyId(companyId);

        if (masterAgentUpdate == null) {

            masterAgentUpdate = new MasterAgentUpdate();
            masterAgentUpdate.setCompanyId(companyId);
            masterAgentUpdate.setRevision(INITIAL_MASTER_AGENT_LIST_REVISION);
            masterAgentUpdate.setUpdated(clock.millis());
            masterAgentUpdate.setUpdateData(serializedMasterAgentList);

            masterAgentUpdate = masterAgentUpdateDao.create(masterAgentUpdate);

        } else {

            // The revision is raised on every call, even when the serialized list is the same as
            // before.
            masterAgentUpdate.setRevision(masterAgentUpdate.getRevision() + 1);
            masterAgentUpdate.setUpdated(clock.millis());
            masterAgentUpdate.setUpdateData(serializedMasterAgentList);

            masterAgentUpdate = masterAgentUpdateDao.update(masterAgentUpdate);
        }

        LOGGER.info("Recompilation of master agent list for company [{}] is done; new revision [{}] count of master agents in list [{}]",
                IdUtil.idAsString(companyId), masterAgentUpdate.getRevision(), toBeSerialized.size());

        // Returns the object that the DAO create or update call gave back, not the locally built
        // instance.
        return masterAgentUpdate;
    }

    /**
     * Searches stationList linearly for the first station whose ID equals the agent's station ID,
     * and returns null when none matches. Every entry is flagged as master; deploy, mirror and
     * mirror port come from the agent record, while name, domain and IP list come from the
     * station.
     */
    private UpdateAgent toUpdateAgent(MasterAgent masterAgent, List<Station> stationList) {

        final Optional<Station> maybeStation = stationList.stream()
                .filter(s -> s.getId().equals(masterAgent.getStationId()))
                .findFirst();

        if (!maybeStation.isPresent()) {
            return null;
        }

        final Station station = maybeStation.get();
        final List<NetworkInfoIpAddrInfo> ipList = MasterAgentSupport.expandNetworkInfoIpAddrInfo(station.getNetInfoBlob());

        return UpdateAgent.newBuilder()
                .withId(masterAgent.getId())
                .withName(station.getName())
                .withDomain(station.getNetGroup())
                .withFlags(Flags.newBuilder()
                        .withMaster(true)
                        .withDeploy(masterAgent.isDeployEnabled())
                        .withMirror(masterAgent.isMirrorEnabled())
                        .build())
                .withMirrorPort(masterAgent.getMirrorPort())
                .withIpList(ipList)
                .build();
    }
}
