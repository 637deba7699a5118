/*
 * Tests the Subscribers registry. It scans an object for @AsyncSubscriber methods, indexes them by
 * subscriber id and by event class, and resolves @EventId names to event classes. The nested types
 * cover two classes sharing one id, a class with a different id, and a class without @EventId.
 * Mailer holds two handlers of StationCreated plus one handler whose handle attribute names
 * StationCreated while its parameter is DashboardChanged. Tests cover dispatch by id, error
 * wrapping, company-to-internal event mapping, and refusal of duplicate subscriber ids and of
 * conflicting or missing event ids.
 */
package com.avast.bc.eventbus.async.impl.subscriber;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SubscribersTest {

    @EventId("station-created")
    static class StationCreated {
    }

    /**
     * Reuses the id of StationCreated, so registering a handler for this class must conflict.
     */
    @EventId("station-created")
    static class OtherStationCreated {
    }

    @EventId("dashboard-changed")
    static class DashboardChanged {
    }

    static class Unnamed {
    }

    /**
     * handled records, in order, the ids of the handlers that ran.
     */
    static class Mailer {
        final List<String> handled = new ArrayList<>();

        @AsyncSubscriber(id = "mail-admin")
        public void mailAdmin(StationCreated event) {
            handled.add("mail-admin");
        }

        @AsyncSubscriber(id = "mail-owner")
        public void mailOwner(StationCreated event) {
            handled.add("mail-owner");
        }

        /**
         * The handle attribute links the company event StationCreated to the internal event
         * DashboardChanged, as the mapping test checks. The handler throws so the error-wrapping
         * test has a failure to catch.
         */
        @AsyncSubscriber(id = "refresh-dashboard", handle = StationCreated.class)
        public void refresh(DashboardChanged event) {
            throw new IllegalStateException("dashboard down");
        }
    }

    /**
     * Only the subscriber id and the event object are set. The other constructor arguments are
     * null and the trailing number is 0.
     */
    private static AsyncEvent eventFor(String subscriberId, Object companyEvent) {
        return new AsyncEvent(null, null, subscriberId, companyEvent, 0L);
    }

    @Test
    void executeRunsOnlyTheSubscriberNamedByTheEvent() {
        Subscribers subscribers = new Subscribers();
        Mailer mailer = new Mailer();
        subscribers.register(mailer);

        // Two handlers take StationCreated, but only the one named by the event's subscriber id
        // runs.
        subscribers.execute(eventFor("mail-owner", new StationCreated()));

        assertThat(mailer.handled).containsExactly("mail-owner");
        assertThat(subscribers.getEvent("station-created")).isEqualTo(StationCreated.class);
        assertThat(subscribers.isSubscriberRegistered(StationCreated.class)).isTrue();
    }

    @Test
    void failingHandlerIsReportedAsSubscriberException() {
        Subscribers subscribers = new Subscribers();
        subscribers.register(new Mailer());

        // The handler's exception reaches the caller wrapped in a SubscriberException, with the
        // original exception as the root cause.
        assertThatThrownBy(() -> subscribers.execute(eventFor("refresh-dashboard", new DashboardChanged())))
                .isInstanceOf(SubscriberException.class)
                .hasRootCauseInstanceOf(IllegalStateException.class);
    }

    @Test
    void companyEventIsMappedToTheInternalEventItTriggers() {
        Subscribers subscribers = new Subscribers();
        subscribers.register(new Mailer());

        assertThat(subscribers.getInternalEventClazz(StationCreated.class)).containsExactly(DashboardChanged.class);
        assertThat(subscribers.getInternalEventClazz(DashboardChanged.class)).isEmpty();
    }

    @Test
    void subscriberIdMayBeRegisteredOnlyOnce() {
        Subscribers subscribers = new Subscribers();
        subscribers.register(new Mailer());

        // The second Mailer repeats ids already registered and is refused. The count of
        // StationCreated handlers stays at two, so the refused registration added none.
        assertThatThrownBy(() -> subscribers.register(new Mailer()))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("already registered");
        assertThat(subscribers.get(StationCreated.class)).hasSize(2);
    }

    @Test
    void eventIdMustBePresentAndBelongToOneClass() {
        Subscribers subscribers = new Subscribers();
        subscribers.register(new Mailer());

        // This handler's event class carries "station-created", which is already bound to
        // StationCreated, so the error names that id.
        assertThatThrownBy(() -> subscribers.register(new Object() {
            @AsyncSubscriber(id = "other")
            public void on(OtherStationCreated event) {
            }
        })).isInstanceOf(BusinessConsoleException.class).hasMessageContaining("station-created");
        // A missing @EventId raises IllegalStateException, not the BusinessConsoleException used
        // for conflicts.
        assertThatThrownBy(() -> subscribers.register(new Object() {
            @AsyncSubscriber(id = "unnamed")
            public void on(Unnamed event) {
            }
        })).isInstanceOf(IllegalStateException.class);
        // Looking up an id that was never registered throws instead of returning null.
        assertThatThrownBy(() -> subscribers.getEvent("never-registered")).isInstanceOf(BusinessConsoleException.class);
    }
}
