package com.avast.bc.housekeep.simulator;

import com.google.protobuf.ByteString;

/**
 * Internal service supporting simulator abstraction.
 */
public interface HouseKeepEventSimulatorService {

    /**
     * Runs housekeeping for the company that belongs to the given company group.
     */
    void keepHouse(ByteString companyGroupId);

}
