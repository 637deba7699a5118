/*
 * A contract annotated as Transactional that triggers housekeeping for a company group given as a
 * ByteString.
 */
package com.avast.bc.common.event.simulator;

import com.avast.bc.common.aop.transaction.Transactional;
import com.google.protobuf.ByteString;

@Transactional
public interface HouseKeepEventSimulatorService {

  void keepHouse(ByteString companyGroupId);

}
