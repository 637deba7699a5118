/*
 * JMX operation that triggers housekeeping for a company group by hand. keepHouse takes the group
 * id as text and uses the inherited fluent executor to switch to the shard context derived from
 * it. Inside that context it hands the same id, converted to a ByteString, to
 * HouseKeepEventSimulatorService, whose work then runs there.
 */
package com.avast.bc.housekeep.simulator;

import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.business.execution.executor.FluentExecutionContextExecutor;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Simulates house keep events, exposed over JMX.
 */
@Named
@ManagedResource(
    objectName = "com.avast.bc.housekeep.simulator:name=HouseKeepEventSimulator",
    description = "This class simulates House Keep events."
)
public class HouseKeepEventSimulatorImpl extends FluentExecutionContextExecutor implements HouseKeepEventSimulator {

    private final HouseKeepEventSimulatorService service;

    @Inject
    public HouseKeepEventSimulatorImpl(ExecutionContextExecutor executionContextExecutor,
                                       HouseKeepEventSimulatorService service) {
        super(executionContextExecutor);
        this.service = service;
    }

    @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID")
    @ManagedOperation
    @Override
    public void keepHouse(String companyGroupId) {
        // toShardContext and toByteString both read the same string, so the shard context and the
        // id passed on come from one input.
        inExecutionContext()
            .with(toShardContext(companyGroupId))
            .action(()-> service.keepHouse(toByteString(companyGroupId)))
            .call();
    }
}
