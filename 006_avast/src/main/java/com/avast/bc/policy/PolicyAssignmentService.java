package com.avast.bc.policy;

import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * <p>Contains policy specific methods related to station management stored in path com.avast.bc.station.</p>
 * 
 */
public interface PolicyAssignmentService
{
    long assignedStationCount(ByteString policyId);

    /**
     * Accepts any collection of stations but always hands back a List.
     */
    List<Station> assignEffectivePolicy(Collection<Station> stations, ByteString policyId);
}
