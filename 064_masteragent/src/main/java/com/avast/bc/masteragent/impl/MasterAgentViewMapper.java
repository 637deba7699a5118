/*
 * Turns station views into AgentView objects by pairing each view with its Station and MasterAgent
 * and adding mirror and deployment permissions. For a page of results, stations and master agents
 * for all station ids are loaded in two bulk DAO calls, then matched to each view in memory
 * instead of being queried row by row. The mirror permission comes from
 * MasterAgentMirrorActivator.mirrorAllowed, which may query agents for each view depending on the
 * feature toggles. Totals are copied from the station query, so paging stays consistent with it.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.avmdependency.station.model.StationView;
import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.view.AgentView;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MasterAgentViewMapper {
    private final StationDao stationDao;
    private final MasterAgentDao masterAgentDao;
    private final MasterAgentMirrorActivator masterAgentMirrorActivator;

    @Inject
    public MasterAgentViewMapper(StationDao stationDao, MasterAgentDao masterAgentDao, MasterAgentMirrorActivator masterAgentMirrorActivator) {
        this.stationDao = stationDao;
        this.masterAgentDao = masterAgentDao;
        this.masterAgentMirrorActivator = masterAgentMirrorActivator;
    }

    /**
     * Output keeps the order of the input views. Total and totalInContext are passed through
     * unchanged, so they count stations, not views that were mapped. The raw constructor leaves
     * the result type unchecked.
     */
    ConstrainedQueryResult<AgentView> toAgentViewConstrainedQueryResult(ConstrainedQueryResult<StationView> stationViewConstrainedQueryResult) {
        List<StationView> dataStationView = stationViewConstrainedQueryResult.getData();
        List<ByteString> stationIdList = dataStationView.stream()
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toList());
        List<Station> stationList = stationDao.getByStationIds(stationIdList);
        List<MasterAgent> masterAgentList = masterAgentDao.getByStationIds(stationIdList);
        List<AgentView> dataAgentView = dataStationView.stream()
                .map(a -> toAgentView(a, stationList, masterAgentList))
                .collect(Collectors.toList());
        return new ConstrainedQueryResult(dataAgentView, stationViewConstrainedQueryResult.getTotal(), stationViewConstrainedQueryResult.getTotalInContext());
    }

    /**
     * Drops both totals and returns only the mapped page data.
     */
    Collection<AgentView> toAgentViewResult(ConstrainedQueryResult<StationView> stationViewConstrainedQueryResult) {
        ConstrainedQueryResult<AgentView> result = toAgentViewConstrainedQueryResult(stationViewConstrainedQueryResult);
        return result.getData();
    }

    /**
     * Each view does a linear scan of both lists, so a page of n views costs about n squared
     * comparisons. A missing station or master agent throws RuntimeException and fails the whole
     * page, and when several master agents share a station the first in the list wins.
     */
    AgentView toAgentView(StationView stationView, List<Station> stationList, List<MasterAgent> masterAgentList) {
        Station station = stationList.stream()
                .filter(d -> d.getId().equals(stationView.getId()))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Requested station was not found for station [" + IdUtil.idAsString(stationView.getId()) + "]"));

        MasterAgent masterAgent = masterAgentList.stream()
                .filter(d -> d.getStationId().equals(stationView.getId()))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Requested master agent was not found for station [" + IdUtil.idAsString(stationView.getId()) + "]"));

        return toAgentView(stationView, station, masterAgent);
    }

    /**
     * Mirror permission uses the Station overload, so the company and station ids come from the
     * station rather than the master agent; the IP list is expanded from the station's net info
     * blob.
     */
    AgentView toAgentView(StationView stationView, Station station, MasterAgent masterAgent) {
        return AgentView.newBuilder(stationView)
                .withMasterAgentId(masterAgent.getId())
                .withMasterAgentStatus(masterAgent.getStatus())
                .withAllowedToEnableMirror(masterAgentMirrorActivator.mirrorAllowed(masterAgent, station))
                .withAllowedToStartDeployment(agentIsAllowedToStartDeployment(masterAgent))
                .withNetGroup(station.getNetGroup())
                .withIpList(MasterAgentSupport.expandNetworkInfoIpAddrInfo(station.getNetInfoBlob()))
                .build();
    }

    private boolean agentIsAllowedToStartDeployment(MasterAgent masterAgent) {
        // Deployment needs deploy enabled, an active master status and a public key
        return masterAgent.isDeployEnabled() &&
            MasterAgentMasterStatus.isActive(masterAgent.getStatus()) &&
            masterAgent.hasPublicKey();
    }
}
