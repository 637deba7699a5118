/*
 * Exposes internal endpoints that recalculate or delete risk-check health data, loaded only when
 * the on-premise profile is not active. Each handler parses its id string into a ShardAwareId,
 * then runs the service call inside an execution context built from that id's shard context,
 * passing the service only the bare id. Nothing is returned.
 */
package com.avast.bc.web.controller;

import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.web.ui.controller.AnonymousRestController;

import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@AnonymousRestController
@RequestMapping("internal/risk-check")
@Profile("!on-premise")
public class RiskCheckController {

    private final RiskCheckService riskCheckService;

    public RiskCheckController(RiskCheckService riskCheckService) {
        this.riskCheckService = riskCheckService;
    }

    @PostMapping("recalculate-health")
    public void recalculateDeviceHealth(@RequestParam("deviceId") String deviceId) {
        // Parsing happens before any context is set up, so an id that fromString cannot read fails
        // the request without touching the service.
        ShardAwareId shardAwareDeviceId = ShardAwareId.fromString(deviceId);
        // The lambda runs inside the shard context taken from the id, so the recalculation is
        // bound to the shard that id names.
        ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(shardAwareDeviceId.getShardContext()))
            .run(() -> riskCheckService.recalculateHealth(shardAwareDeviceId.getId()));
    }

    @PostMapping("recalculate-health-for-company")
    public void recalculateDeviceHealthForCompany(@RequestParam("companyId") String companyId) {
        ShardAwareId shardAwareCompanyId = ShardAwareId.fromString(companyId);
        // Same pattern, keyed by a company id, recalculating health for that company.
        ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(shardAwareCompanyId.getShardContext()))
            .run(() -> riskCheckService.recalculateHealthForCompany(shardAwareCompanyId.getId()));
    }

    @DeleteMapping("on-device")
    public void deleteOnDevice(@RequestParam("deviceId") String deviceId) {
        // Uses the same parsing and shard binding as recalculation, but removes the device's
        // risk-check data.
        ShardAwareId shardAwareDeviceId = ShardAwareId.fromString(deviceId);
        ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(shardAwareDeviceId.getShardContext()))
            .run(() -> riskCheckService.delete(shardAwareDeviceId.getId()));
    }

}
