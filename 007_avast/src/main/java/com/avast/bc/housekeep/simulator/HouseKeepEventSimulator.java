package com.avast.bc.housekeep.simulator;

/**
 * Simulates house keep events.
 */
public interface HouseKeepEventSimulator {

    /**
     * Emulate house keep event.
     *
     * @param companyGroupId Unique company group identifier.
     */
    void keepHouse(String companyGroupId);
}
