/*
 * Clears pending risk checks for a device once a finished task shows that their cause was acted
 * on. The handler maps the task command in an AvTaskResultReceivedEvent to the risk check types
 * that command resolves. It looks each type up for the event's device and deletes only the checks
 * that exist and are still pending.
 */
package com.avast.bc.avm.impl;

import com.avast.bc.avm.event.AvTaskResultReceivedEvent;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvRiskCheckTaskHandler {

    private final RiskCheckService riskCheckService;

    private final EventBus eventBus;

    @Inject
    public AvRiskCheckTaskHandler(RiskCheckService riskCheckService,
                                  EventBus eventBus) {
        this.riskCheckService = riskCheckService;
        this.eventBus = eventBus;
        eventBus.subscribe(this);
    }


    @Subscribe
    @AllowConcurrentEvents
    public void AvTaskResultReceived(AvTaskResultReceivedEvent event) {
        List<RiskCheckType> resolvedRiskChecks = new ArrayList<>();

        // Each command resolves a fixed set of types; for example, the case that adds the primary
        // and secondary virus-definition checks leads to two lookups. Unlisted commands leave the
        // list empty, so nothing is looked up or deleted.
        switch (event.getTaskResult().getTaskCommand()) {
            case avast_business_update_prg:
                resolvedRiskChecks.add(RiskCheckType.AV_CLIENT_OUTDATED);
                break;
            case avast_business_update_vps:
                resolvedRiskChecks.add(RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY);
                resolvedRiskChecks.add(RiskCheckType.AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY);
                break;
            case operating_system_reboot:
                resolvedRiskChecks.add(RiskCheckType.AV_ANY_SHIELD_DISABLED);
                break;
            case avast_business_scan_boot:
                resolvedRiskChecks.add(RiskCheckType.AV_THREAT_NOT_RESOLVED);
                break;
            default:
                break;
        }

        resolvedRiskChecks
                .stream()
                .map(riskCheckType -> riskCheckService.getRiskCheckByDeviceIdAndType(event.getDeviceId(), riskCheckType))
                .filter(maybeRiskCheck -> maybeRiskCheck.isPresent())
                .filter(maybeRiskCheck -> maybeRiskCheck.get().isPending())
                .forEach(maybeRiskCheck -> riskCheckService.delete(event.getDeviceId(),
                                                                   maybeRiskCheck.get().getType()));
    }
}
