/*
 * Starts housekeeping for the company that belongs to a given company group id.
 */
package com.avast.bc.common.event.simulator;

public interface HouseKeepEventSimulator {

  void keepHouse(String companyGroupId);

}
