/*
 * Turns billing, trial, station and antivirus events from the event bus into instant notification
 * emails and hands each one to the email publisher, keyed by the event's company. Each event type
 * has its own @Subscribe handler. A handler may first filter the event (source type, feature
 * toggle, billing model, day counts), may look up extra data (station and group, or company and
 * product catalog), and then picks a notification definition and builds it with UTC. Every path
 * ends in sendInstantEmail. The bus is reached only through the guard wrapper registered after
 * construction, and the two BillingSetting references drive different day thresholds.
 */
package com.avast.bc.notification.email;

import static com.avast.bc.billing.trial.model.TrialPhase.EXTENDED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.CREDIT_CARD_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.CREDIT_CARD_EXPIRES;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.DEVICES_REMOVED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.PAYMENT_FAILED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.SUBSCRIPTION_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.SUBSCRIPTION_EXPIRES;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.THREAT_BLOCKED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.THREAT_BLOCKED_VIRUS_CHEST;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.THREAT_DETECTED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.THREAT_DETECTED_VIRUS_CHEST;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.UP_FRONT_TRIAL_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.UP_FRONT_TRIAL_EXPIRES;
import static java.time.ZoneOffset.UTC;

import com.avast.bc.billing.payment.event.PaidProductsExpirationEvent;
import com.avast.bc.billing.payment.model.PaidProductExpiration;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialEvent;
import com.avast.bc.billing.trial.event.TrialExpirationIsComingEvent;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialPeriodExtendedEvent;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.CreditCardExpirationEvent;
import com.avast.bc.common.event.PaymentFailedEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.group.model.Group;
import com.avast.bc.station.model.Station;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.notification.config.setting.BillingSetting;
import com.avast.bc.notification.core.subscriber.CompanyEventHandlerGuard;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.group.GroupService;
import com.avast.bc.station.StationService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Turns domain events from the event bus into instant notification emails. Each event yields at
 * most one email, except paid-product expiration, which yields one per product. All notifications
 * are built with UTC. The station and antivirus code publish these events for the stations of the
 * AV-management service's accounts too, whose companies have no users to notify: the subscriber is left out
 * of the AV-management start.
 */
@Named
@Profile("!av-management")
public class InstantEventSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstantEventSubscriber.class);
    private EventBus eventBus;
    private EmailNotificationPublisher publisher;
    private CompanyEventHandlerGuard guard;
    /**
     * Billing setting used only for the up-front trial reminder day count.
     */
    private BillingSetting setting;
    private ProductCatalog catalog;
    private CompanyDao companyDao;
    /**
     * Second BillingSetting reference, used only for the paid-subscription expiry window; the two
     * may be the same bean.
     */
    private BillingSetting billingSetting;
    private StationService stationService;
    private GroupService groupService;

    @Inject
    public InstantEventSubscriber(EmailNotificationPublisher publisher, EventBus eventBus,
                                  CompanyEventHandlerGuard companyEventGuard, BillingSetting setting,
                                  ProductCatalog catalog, CompanyDao companyDao, BillingSetting billingSetting,
                                  StationService stationService, GroupService groupService) {
        this.publisher = publisher;
        this.eventBus = eventBus;
        this.guard = companyEventGuard;
        this.setting = setting;
        this.catalog = catalog;
        this.companyDao = companyDao;
        this.billingSetting = billingSetting;
        this.stationService = stationService;
        this.groupService = groupService;
    }

    /**
     * No-argument constructor that leaves every collaborator null, so subscribe and all handlers
     * depend on the injecting constructor having been used instead.
     */
    InstantEventSubscriber() {
    }

    /**
     * Runs once injection has finished, so eventBus and guard are set. The bus receives
     * guard.guarded(this) rather than this, so every handler below is invoked through that
     * wrapper.
     */
    @PostConstruct
    public void subscribe() {
        eventBus.subscribe(guard.guarded(this));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(PaymentFailedEvent event) {
        NotificationInfo notification = PAYMENT_FAILED.notification(event.getPayUrl(),
                event.getStartBillingPeriod(), event.getEndBillingPeriod(), UTC);
        sendInstantEmail(event.companyId(), notification);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationRemovedEvent event) {
        // Only removals of regular source devices produce the devices-removed email; every other
        // source type is dropped without logging.
        if (!event.getSourceType().isRegularSourceDevice()) {
            return;
        }
        NotificationInfo notification = DEVICES_REMOVED.notification(event.getStationName(), UTC);
        sendInstantEmail(event.companyId(), notification);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(CreditCardExpirationEvent event) {
        // The event's expired flag picks the definition. An already expired card gets the expired
        // email with no day count, and a card still valid gets the expires email, which also
        // carries the remaining days.
        if (event.isCardExpired()) {
            raiseCreditCardExpired(event);
        } else {
            raiseCreditCardExpires(event);
        }
    }

    private void raiseCreditCardExpired(CreditCardExpirationEvent event) {
        NotificationInfo notification = CREDIT_CARD_EXPIRED.notification(event.getLastFourDigits(),
                event.getCardUpdateUrl(), UTC);
        sendInstantEmail(event.companyId(), notification);
        LOGGER.debug("Notification email CreditCardExpired has just been sent: {}", notification);
    }

    private void raiseCreditCardExpires(CreditCardExpirationEvent event) {
        NotificationInfo notification = CREDIT_CARD_EXPIRES.notification(event.getRemainingDays(),
                event.getLastFourDigits(), event.getCardUpdateUrl(), UTC);
        sendInstantEmail(event.companyId(), notification);
        LOGGER.debug("Notification email CreditCardExpires has just been sent: {}", notification);
    }

    /**
     * Threat detection needs the station and its group's name for the email. Either one can be
     * gone by the time the event is handled, and then the email is skipped with a debug log rather
     * than failing.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationThreatDetectedEvent event) {
        // getIfExists signals absence with null, hence the checks before station and group are
        // dereferenced.
        Station station = stationService.getIfExists(event.getStationId());
        if (station == null) {
            LOGGER.debug("Station {} no longer exists, threat notification skipped", event.getStationId());
            return;
        }
        Group group = groupService.getIfExists(station.getGroupId());
        if (group == null) {
            LOGGER.debug("Group {} no longer exists, threat notification skipped", station.getGroupId());
            return;
        }
        // The virus-chest flag only chooses between the two definitions; both receive the same
        // station, group name and UTC.
        if (event.isThreatInVirusChest()) {
            raiseThreatDetectedInVirusChest(event, station, group);
        } else {
            raiseThreatDetected(event, station, group);
        }
    }

    private void raiseThreatDetected(StationThreatDetectedEvent event, Station station,
                                     Group group) {
        NotificationInfo notification = THREAT_DETECTED.notification(station, group.getName(), UTC);
        sendInstantEmail(event.companyId(), notification);
        LOGGER.debug("Notification mail ThreatDetected has just been sent: {}", notification);
    }

    private void raiseThreatDetectedInVirusChest(StationThreatDetectedEvent event, Station station,
                                                 Group group) {
        NotificationInfo notification = THREAT_DETECTED_VIRUS_CHEST.notification(station, group.getName(),
                UTC);
        sendInstantEmail(event.companyId(), notification);
        LOGGER.debug("Notification mail ThreatDetectedInVirusChest has just been sent: {}", notification);
    }

    /**
     * Mirrors the detected handler, with the same station and group lookups and skip rules, but
     * uses the blocked definitions.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationThreatBlockedEvent event) {
        Station station = stationService.getIfExists(event.getStationId());
        if (station == null) {
            LOGGER.debug("Station {} no longer exists, threat notification skipped", event.getStationId());
            return;
        }
        Group group = groupService.getIfExists(station.getGroupId());
        if (group == null) {
            LOGGER.debug("Group {} no longer exists, threat notification skipped", station.getGroupId());
            return;
        }
        if (event.isThreatInVirusChest()) {
            raiseThreatBlockedInVirusChest(event, station, group);
        } else {
            raiseThreatBlocked(event, station, group);
        }
    }

    private void raiseThreatBlocked(StationThreatBlockedEvent event, Station station,
                                    Group group) {
        NotificationInfo notification = THREAT_BLOCKED.notification(station, group.getName(), UTC);
        sendInstantEmail(event.companyId(), notification);
        LOGGER.debug("Notification mail ThreatBlocked has just been sent: {}", notification);
    }

    private void raiseThreatBlockedInVirusChest(StationThreatBlockedEvent event, Station station,
                                                Group group) {
        NotificationInfo notification = THREAT_BLOCKED_VIRUS_CHEST.notification(station, group.getName(),
                UTC);
        sendInstantEmail(event.companyId(), notification);
        LOGGER.debug("Notification mail ThreatBlockedInVirusChest has just been sent: {}", notification);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialExpiredEvent event) {
        // When this feature toggle is active, trial emails come from elsewhere and this handler
        // sends nothing.
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return; // trial expiration emails are sent by intercom instead
        }
        // Any billing model other than UP_FRONT is ignored, because only up-front trial
        // definitions are used here.
        if (event.getBillingModel() != BillingModel.UP_FRONT) {
            // notifications exist only for up front
            return;
        }
        String subscriptionName = subscriptionName(event);
        NotificationInfo notification = UP_FRONT_TRIAL_EXPIRED.notification(subscriptionName, UTC);
        sendInstantEmail(event.companyId(), notification);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialPeriodExtendedEvent event) {
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return; // trial extended emails are sent by intercom instead
        }
        if (event.getBillingModel() != BillingModel.UP_FRONT) {
            // notifications exist only for up front
            return;
        }
        // The trial-extended email is built from the UP_FRONT_TRIAL_EXPIRED definition, using its
        // overload that also takes the number of added days.
        String subscriptionName = subscriptionName(event);
        NotificationInfo notification =
                UP_FRONT_TRIAL_EXPIRED.notification(subscriptionName, event.getAdditionalDays(), UTC);
        sendInstantEmail(event.companyId(), notification);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialExpirationIsComingEvent event) {
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return; // trial expiration emails are sent by intercom instead
        }
        if (event.getBillingModel() != BillingModel.UP_FRONT) {
            // notifications exist only for up front
            return;
        }
        // A reminder goes out on only two days: the last day (1 remaining) and the configured lead
        // day. For example, with the setting at 7, days 7 and 1 send while days 6 to 2 return
        // early. With the setting at 1, only a single reminder is sent.
        int daysRemaining = event.getTrial().remainingDays();
        if ((daysRemaining != 1
                &&
                daysRemaining != setting.getNotificationUpFrontTrialExpirationDaysBefore())) {
            return;
        }
        String subscriptionName = subscriptionName(event);
        // The trial's phase marks whether the reminder is for an extended trial, and the
        // notification takes that as a flag.
        boolean isExtended = event.getTrial().getPhase() == EXTENDED;
        NotificationInfo notification =
                UP_FRONT_TRIAL_EXPIRES.notification(subscriptionName, daysRemaining, isExtended, UTC);
        sendInstantEmail(event.companyId(), notification);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(PaidProductsExpirationEvent event) {
        // One flag covers the whole event, so all products in it are treated as expired or all as
        // upcoming.
        if (event.isProductsExpired()) {
            insertSubscriptionExpired(event);
        } else {
            insertSubscriptionWillExpire(event);
        }
    }

    private void insertSubscriptionExpired(PaidProductsExpirationEvent event) {
        // The event is iterable over its products, and each expired product gets its own email for
        // the same company.
        for (PaidProductExpiration expiration : event) {
            NotificationInfo notification = SUBSCRIPTION_EXPIRED.notification(expiration, UTC);
            sendInstantEmail(event.getCompanyId(), notification);
        }
    }

    private void insertSubscriptionWillExpire(PaidProductsExpirationEvent event) {
        for (PaidProductExpiration expiration : event) {
            // Upcoming expirations are sent only for products that isExpiringInDays accepts for
            // the configured day count; the others in the same event are skipped.
            if (!expiration.isExpiringInDays(billingSetting.subscriptionExpiresInDaysBeforeExpiration())) {
                continue;
            }
            NotificationInfo notification = SUBSCRIPTION_EXPIRES.notification(expiration, UTC);
            sendInstantEmail(event.getCompanyId(), notification);
        }
    }

    /**
     * Looks up the company to get its locale, then asks the catalog for the product edition's name
     * in that locale, so the subscription name in trial emails follows the company's language.
     * Each call loads the company again.
     */
    private String subscriptionName(TrialEvent event) {
        final Company company = companyDao.get(event.companyId());
        ProductInfo productInfo =
                catalog.getProductInfo(event.getTrial().getProductEdition().name(), company.locale());
        String subscriptionName = productInfo.getName();
        return subscriptionName;
    }

    /**
     * The single exit point for every handler, so all instant emails go through
     * publisher.sendInstantNotification with the company id as the key.
     */
    private void sendInstantEmail(ByteString companyId, NotificationInfo notification) {
        publisher.sendInstantNotification(companyId, notification);
    }
}
