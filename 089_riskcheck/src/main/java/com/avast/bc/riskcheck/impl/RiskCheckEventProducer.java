/*
 * Publishes risk-check events on the event bus. As a housekeeping task, it loads all risk check
 * overviews of a company from the DAO and publishes them together in one report event. created()
 * publishes a CompanyBiEvent named risk-check-created whose data holds the type name.
 */
package com.avast.bc.riskcheck.impl;

import com.avast.bc.event.CompanyBiEvent;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.riskcheck.event.RiskCheckReportEvent;
import com.avast.bc.riskcheck.impl.dao.RiskCheckDao;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RiskCheckEventProducer implements HouseKeepTask {
    private final EventBus eventBus;
    private final RiskCheckDao riskCheckDao;

    @Inject
    public RiskCheckEventProducer(EventBus eventBus, RiskCheckDao riskCheckDao) {
        this.eventBus = eventBus;
        this.riskCheckDao = riskCheckDao;

        // Registers this instance with the bus inside the constructor, before construction has
        // finished.
        this.eventBus.subscribe(this);
    }

    @Override
    public void performHouseKeepTask(ByteString companyId) {
        Collection<RiskCheckOverview> overviews = riskCheckDao.getRiskCheckOverviewsByCompany(companyId);
        RiskCheckReportEvent reportEvent = new RiskCheckReportEvent(companyId, overviews);
        eventBus.publish(reportEvent);
    }

    public void created(ByteString companyId, RiskCheckType type) {
        Map<String, String> data = new HashMap<>();
        // The enum constant's name under the key type is the whole payload of the event.
        data.put("type", type.name());
        CompanyBiEvent companyBiEvent = new CompanyBiEvent(companyId, "risk-check-created", data);
        eventBus.publish(companyBiEvent);
    }

    @Override
    public int getOrder() {
        // Returns the largest possible int, so if tasks are sorted in ascending order, this one
        // comes after every task with a smaller value.
        return Integer.MAX_VALUE;
    }
}
