/*
 * Creates and closes notifications about trial subscriptions billed up front. After injection the
 * instance registers on the event bus through the company event handler guard. The
 * expiration-is-coming, extended and expired handlers stop when the
 * TRIAL_NOTIFICATIONS_FROM_INTERCOM toggle is active or the billing model is not UP_FRONT.
 * Otherwise they name the subscription from the product catalog in the company's locale and store
 * one notification for the company. When a trial finishes, or the company's global product changes
 * to a paid one, every UP_FRONT_TRIAL_EXPIRED and UP_FRONT_TRIAL_EXPIRES notification of the
 * company is marked performed by "System".
 */
package com.avast.bc.notification.core.subscriber;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialEvent;
import com.avast.bc.billing.trial.event.TrialExpirationIsComingEvent;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialFinishedEvent;
import com.avast.bc.billing.trial.event.TrialPeriodExtendedEvent;
import com.avast.bc.billing.trial.model.TrialPhase;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.notification.config.setting.BillingSetting;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.product.event.GlobalProductChanged;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class UpFrontBillingEventSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(BillingEventSubscriber.class);

    private NotificationRepository repository;
    private BillingSetting setting;
    private EventBus eventBus;
    private CompanyEventHandlerGuard guard;
    private ProductCatalog productCatalog;
    private CompanyDao comapanyDao;

    @Inject
    public UpFrontBillingEventSubscriber(NotificationRepository repository,
                                         BillingSetting setting,
                                         EventBus eventBus,
                                         CompanyEventHandlerGuard guard,
                                         ProductCatalog productCatalog,
                                         CompanyDao companyDao) {
        this.repository = repository;
        this.setting = setting;
        this.eventBus = eventBus;
        this.guard = guard;
        this.productCatalog = productCatalog;
        this.comapanyDao = companyDao;
    }

    /**
     * No-argument constructor leaves all collaborators null; only the injected constructor gives a
     * working instance.
     */
    UpFrontBillingEventSubscriber() {
    }

    @PostConstruct
    public void subscribe() {
        // Registers the guard-wrapped instance, so trial and product events pass through the guard
        // before reaching these handlers.
        eventBus.subscribe(guard.guarded(this));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialExpirationIsComingEvent event) {
        // Checked first in every trial handler: with the toggle active no trial notification is
        // created or closed here.
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return;
        }
        if (event.getBillingModel() != BillingModel.UP_FRONT) {
            return;
        }
        int daysRemaining = event.getTrial().remainingDays();

        // Notifies only on two days of the countdown: with the setting at 7, remainingDays 7 and 1
        // store a notification while 3 returns; with the setting at 1 the two checks coincide and
        // only day 1 qualifies.
        if (daysRemaining != 1 &&
                daysRemaining != setting.getNotificationUpFrontTrialExpirationDaysBefore()) {
            return;
        }
        // Whether the trial is in its EXTENDED phase is passed to the definition together with the
        // name and the day count.
        boolean isExtended = event.getTrial().getPhase() == TrialPhase.EXTENDED;
        String subscriptionName = this.subscriptionName(event);
        NotificationEvent notificationEvent = NotificationDefinitions.UP_FRONT_TRIAL_EXPIRES.event(
            subscriptionName, daysRemaining,isExtended);
        repository.insertEvent(event.companyId(), notificationEvent);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialPeriodExtendedEvent event) {
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return;
        }
        if (event.getBillingModel() != BillingModel.UP_FRONT) {
            return;
        }
        // The product lookup runs only after both filters, so skipped events cause no company or
        // catalog reads.
        String subscriptionName = this.subscriptionName(event);
        // The extension's added days are passed to the UP_FRONT_TRIAL_EXPIRED definition's event.
        NotificationEvent notificationEvent = NotificationDefinitions.UP_FRONT_TRIAL_EXPIRED.event(
            subscriptionName, event.getAdditionalDays());
        repository.insertEvent(event.companyId(), notificationEvent);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialExpiredEvent event) {
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return;
        }
        if (event.getBillingModel() != BillingModel.UP_FRONT) {
            return;
        }
        String subscriptionName = this.subscriptionName(event);
        // The expired notification carries only the subscription name.
        NotificationEvent notificationEvent = NotificationDefinitions.UP_FRONT_TRIAL_EXPIRED.event(subscriptionName);
        repository.insertEvent(event.companyId(), notificationEvent);
    }

    /**
     * Loads the company to get its locale, then looks up the catalog entry by the name of the
     * trial's product edition enum and returns its display name.
     */
    private String subscriptionName(TrialEvent event) {
        Company company = comapanyDao.get(event.companyId());
        ProductInfo productInfo = this.productCatalog.getProductInfo(
            event.getTrial().getProductEdition().name(), company.locale());
        String subscriptionName = productInfo.getName();
        return subscriptionName;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialFinishedEvent event) {
        if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
            return;
        }
        // Closing is delegated so that the paid-product path below shares exactly the same query.
        this.handleTrialFinished(event.companyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(GlobalProductChanged event) {
        // Unlike the trial handlers, this path checks neither the toggle nor the billing model;
        // any change to a paid product closes the trial notifications.
        if (event.getNewProduct().isPaid()) {
            this.handleTrialFinished(event.companyId());
        }
    }

    private void handleTrialFinished(ByteString companyId) {
        // The query has no pending filter, so notifications of both types are selected whatever
        // their state.
        Collection<NotificationInfo> trialExpirationNotifications = repository.query(
            NotificationQuery.notifications()
                .forCompany(companyId)
                .ofType(
            NotificationDefinitions.UP_FRONT_TRIAL_EXPIRED,
            NotificationDefinitions.UP_FRONT_TRIAL_EXPIRES
        ));
        List<NotificationInfoId> ids =
                trialExpirationNotifications
                .stream()
                .map(NotificationInfo::asInfoId)
                .collect(Collectors.toList());
        // The ids are marked performed with "System" as the actor; the call is made even when the
        // list is empty.
        repository.performed(ids,"System");
    }
}
