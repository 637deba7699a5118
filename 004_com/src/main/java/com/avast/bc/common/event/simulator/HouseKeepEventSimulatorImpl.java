/*
 * A JMX-exposed entry point for simulating housekeeping events. keepHouse takes the company group
 * id as a string, described as Base64 or UUID. It runs the service inside an execution context
 * made from toShardContext of that id, and passes the service the result of toByteString on the
 * same id.
 */
package com.avast.bc.common.event.simulator;

import com.avast.bc.common.event.AbstractEventSimulator;
import com.avast.bc.common.transaction.ExecutionContextExecutor;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedResource;

@Named
@ManagedResource(objectName = "event:name=HouseKeepEventSimulator", description = "This class simulates House Keep events.")
public class HouseKeepEventSimulatorImpl extends AbstractEventSimulator implements HouseKeepEventSimulator {

  private final HouseKeepEventSimulatorService service;

  @Inject
  public HouseKeepEventSimulatorImpl(
      ExecutionContextExecutor executionContextExecutor,
      HouseKeepEventSimulatorService service) {
    super(executionContextExecutor);
    this.service = service;
  }

  @Override
  @ManagedOperation
  @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID")
  public void keepHouse(String companyGroupId) {
    // Nothing runs until call(). The service action and the execution context both come from the
    // same id string, so the work runs in the context chosen for that group.
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> service.keepHouse(toByteString(companyGroupId)))
        .call();
  }
}
