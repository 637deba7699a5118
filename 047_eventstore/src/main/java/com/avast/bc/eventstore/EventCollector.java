/*
 * Listens on the event bus for station threat, task result, station approval, station status and
 * patch status events, and persists each into the EventStore with the user of the current web
 * request. The constructor subscribes and registers the handled event classes with the record
 * mapper only when collection is enabled in settings; otherwise the instance never receives
 * events. Five of the six handlers first drop events whose company is missing or disabled, and the
 * station status handler additionally filters by the new status.
 */
package com.avast.bc.eventstore;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.eventstore.config.settings.EventCollectorSettings;
import com.avast.bc.patch.event.PatchStatusesChangedCompanyEvent;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.bc.user.UserService;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.execution.WebExecutionContext;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class EventCollector {

    private final EventStore eventStore;
    private final UserService userService;
    private final CompanyService companyService;

    @Inject
    public EventCollector(final EventBus eventBus, final EventStore eventStore, final CollectedEventRegistrar collectedEventRegistrar,
            final EventCollectorSettings eventCollectorSettings, final UserService userService, final CompanyService companyService) {
        this.eventStore = eventStore;
        this.userService = userService;
        this.companyService = companyService;
        if (eventCollectorSettings.isCollect()) {
            eventBus.subscribe(this);
            // getClass() is the runtime class, and registerEvents scans its @Subscribe methods. A
            // new handler method therefore gets its event type registered with the mapper
            // automatically, provided that type is a CompanyEvent.
            collectedEventRegistrar.registerEvents(getClass());
        }
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationThreatBlockedEvent stationThreatBlockedEvent) {
        if (!isCompanyEnabled(stationThreatBlockedEvent.getCompanyId())) {
            return;
        }
        eventStore.insert(stationThreatBlockedEvent, getUser());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationThreatDetectedEvent stationThreatDetectedEvent) {
        if (!isCompanyEnabled(stationThreatDetectedEvent.getCompanyId())) {
            return;
        }
        eventStore.insert(stationThreatDetectedEvent, getUser());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final TaskResultReceivedEvent taskResultReceivedEvent) {
        if (!isCompanyEnabled(taskResultReceivedEvent.getCompanyId())) {
            return;
        }
        eventStore.insert(taskResultReceivedEvent, getUser());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationsApprovedEvent stationsApprovedEvent) {
        if (!isCompanyEnabled(stationsApprovedEvent.getCompanyId())) {
            return;
        }
        eventStore.insert(stationsApprovedEvent, getUser());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationStatusChangedEvent stationStatusChangedEvent) {
        if (!isCompanyEnabled(stationStatusChangedEvent.getCompanyId())) {
            return;
        }
        StationStatus newStatus = stationStatusChangedEvent.getNewStatus();
        // Only transitions into FAREWELL or UNINSTALL_PENDING are stored. For example, APPROVED to
        // FAREWELL is inserted, while APPROVED to SUSPENDED is silently dropped.
        if (newStatus == StationStatus.FAREWELL || newStatus == StationStatus.UNINSTALL_PENDING) {
            eventStore.insert(stationStatusChangedEvent, getUser());
        }
    }

    /**
     * Unlike the other handlers, this one stores the event without checking whether the company
     * exists or is enabled.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(final PatchStatusesChangedCompanyEvent event) {
        eventStore.insert(event, getUser());
    }

    /**
     * Performs one company lookup per event; a company the service cannot find (null) is treated
     * the same as a disabled one.
     */
    private boolean isCompanyEnabled(ByteString companyId) {
        Company company = companyService.get(companyId);
        return company != null && company.isEnabled();
    }

    /**
     * Returns null when the event is not raised inside a WebExecutionContext, or when that context
     * carries no user id, for example during background processing. The event is then inserted
     * with a null user.
     */
    private User getUser() {
        if (ExecutionEnvironment.isExecutionContext(WebExecutionContext.class)) {
            UUID userId = ExecutionEnvironment.getExecutionContext(WebExecutionContext.class).getUserId();
            if (userId != null) {
                return userService.get(userId);
            }
        }

        return null;
    }
}
