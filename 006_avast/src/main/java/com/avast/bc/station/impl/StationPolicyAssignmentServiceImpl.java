package com.avast.bc.station.impl;

import com.avast.bc.policy.PolicyAssignmentService;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Keeps the effective policy of stations in the station storage.
 */
@Named
public class StationPolicyAssignmentServiceImpl implements PolicyAssignmentService {

    private final StationDao stationDao;

    @Inject
    public StationPolicyAssignmentServiceImpl(StationDao stationDao) {
        this.stationDao = stationDao;
    }

    /**
     * Counts the valid stations, of any status, whose effective policy is the given one.
     */
    @Override
    public long assignedStationCount(ByteString policyId) {
        return stationDao.getByEffectivePolicyIdList(List.of(policyId)).size();
    }

    /**
     * Stores the policy as the effective policy of each station and returns the stored stations.
     */
    @Override
    public List<Station> assignEffectivePolicy(Collection<Station> stations, ByteString policyId) {
        return stations.stream()
                .map(station -> {
                    station.setEffectivePolicyId(policyId);
                    return stationDao.updateEffectivePolicy(station);
                })
                .collect(Collectors.toList());
    }
}
