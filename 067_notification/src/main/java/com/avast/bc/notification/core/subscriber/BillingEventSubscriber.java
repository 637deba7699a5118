package com.avast.bc.notification.core.subscriber;

import static com.avast.bc.notification.model.definition.NotificationDefinitions.CREDIT_CARD_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.CREDIT_CARD_EXPIRES;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.PAYMENT_FAILED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.PAYMENT_SUCCEEDED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.SUBSCRIPTION_EXPIRED;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.SUBSCRIPTION_EXPIRES;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.TRIAL_EXPIRES;
import static com.avast.bc.notification.model.query.NotificationQuery.notificationsWithAttribute;

import com.avast.bc.billing.payment.event.PaidProductsExpirationEvent;
import com.avast.bc.billing.payment.model.PaidProductExpiration;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialExpirationIsComingEvent;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.CreditCardExpirationEvent;
import com.avast.bc.common.event.CreditCardUpdateEvent;
import com.avast.bc.common.event.PaymentFailedEvent;
import com.avast.bc.common.event.PaymentSucceededEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.notification.config.setting.BillingSetting;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns billing events into per-company notification events. It registers through
 * CompanyEventHandlerGuard, so events for a missing or disabled company are dropped before any
 * handler runs.
 */
@Named
public class BillingEventSubscriber {
	private static final Logger LOGGER = LoggerFactory.getLogger(BillingEventSubscriber.class);
	private NotificationRepository repository;
	private BillingSetting configuration;
	private EventBus eventBus;
	private CompanyEventHandlerGuard guard;
	private ProductCatalog productCatalog;
	private CompanyDao companyDao;

	/**
	 * Provides dependencies for the class
	 *
	 * @param repository repository to read the notification events
	 * @param configuration the configuration provider
	 * @param eventBus the bus to which the subscriber will register
	 * @param guard the company event hander guard
	 * @param productCatalog the product catalog
	 * @param companyDao the company dao
	 */
	@Inject
	public BillingEventSubscriber(NotificationRepository repository,
	                              BillingSetting configuration,
	                              EventBus eventBus,
	                              CompanyEventHandlerGuard guard,
	                              ProductCatalog productCatalog,
	                              CompanyDao companyDao) {
		this.repository = repository;
		this.configuration = configuration;
		this.eventBus = eventBus;
		this.guard = guard;
		this.productCatalog = productCatalog;
		this.companyDao = companyDao;
	}


	/**
	 * No-arg constructor for the cglib subclass that CompanyEventHandlerGuard creates. Its fields
	 * stay null because calls are forwarded to the injected instance.
	 */
	@SuppressWarnings("unused")
	BillingEventSubscriber() {
	}

	/**
	 * Subscribes to {@link EventBus}
	 */
	@PostConstruct
	public void subscribe() {
		// Registers the guarded proxy rather than this, so every @Subscribe handler below runs
		// only for an existing, enabled company.
		eventBus.subscribe(guard.guarded(this));
	}

	/**
	 * Handles events that represent an expired or expiring credit card
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(CreditCardExpirationEvent event) {
		ByteString companyId = event.companyId();
		// An expired card gets a notification without remaining days. An expiring card carries the
		// remaining day count.
		if (event.isCardExpired()) {
			NotificationEvent notificationEvent = CREDIT_CARD_EXPIRED.event(event.getLastFourDigits(), event.getCardUpdateUrl());
			repository.insertEvent(event.companyId(), notificationEvent);
		} else {
			NotificationEvent notificationEvent = CREDIT_CARD_EXPIRES.event(event.getRemainingDays(), event.getLastFourDigits(), event.getCardUpdateUrl());
			repository.insertEvent(companyId, notificationEvent);
		}
		LOGGER.debug("A new notification event Credit Card Expires has been created as a reaction of an event: " + event);

	}

	/**
	 * Handles events that represent a failed payment
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(PaymentFailedEvent event) {
		ByteString companyId = event.companyId();
		NotificationEvent notificationEvent = PAYMENT_FAILED.event(event.getPayUrl(), event.getStartBillingPeriod(), event.getEndBillingPeriod());
		repository.insertEvent(companyId, notificationEvent);
		LOGGER.debug("A new notification event Payment Failed has been created as a reaction of an event: " + event);
	}

	/**
	 * Handles events that represent a successful payment
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(PaymentSucceededEvent event) {
		ByteString companyId = event.companyId();
		NotificationEvent notificationEvent = PAYMENT_SUCCEEDED.event(event.getInvoiceKey(), event.getInvoiceUrl(),
		                                                              event.getStartBillingPeriod(),
		                                                              event.getEndBillingPeriod());
		repository.insertEvent(companyId, notificationEvent);
		LOGGER.debug("A new notification event Payment Succeed has been created as a reaction of an event: " + event);
	}

	/**
	 * Handles events that represent update of credit card
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(CreditCardUpdateEvent event) {
		// Both the expired and the expiring notifications are removed, but only those whose
		// last-four-digits attribute matches the updated card. Notifications for other cards of
		// the company are kept.
		repository.delete(notificationsWithAttribute()
				.forCompany(event.companyId())
				.ofType(CREDIT_CARD_EXPIRED)
				.withAttribute(CREDIT_CARD_EXPIRED.lastFourDigitsAttributeKey(),
						event.getLastFourDigits()));
		repository.delete(notificationsWithAttribute()
				.forCompany(event.companyId())
				.ofType(CREDIT_CARD_EXPIRES)
				.withAttribute(CREDIT_CARD_EXPIRES.lastFourDigitsAttributeKey(),
						event.getLastFourDigits()));
		LOGGER.debug("Existing Credit Card notification events have been removed as a reaction of an event: " + event);
	}

	/**
	 * Handles events that represent trial expiration. The notification is inserted only when trial notifications
	 * are not delivered through Intercom, the billing model is pay as you go and the configuration requires it
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(TrialExpirationIsComingEvent event) {
		// When the feature toggle is active, no trial notification is ever stored here, whatever
		// the billing model or configuration.
		if (BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.isActive()) {
			return;
		}
		// Only pay-as-you-go companies get trial expiry notifications from this handler.
		if (event.getBillingModel() != BillingModel.PAY_AS_YOU_GO) {
			return;
		}

		Trial trial = event.getTrial();
		// The configuration decides per trial whether to insert. This check runs after the cheaper
		// toggle and billing model checks.
		if (configuration.mustInsertTrialExpirationNotificationEvent(trial)) {
			NotificationEvent notificationEvent = TRIAL_EXPIRES.event(getProductName(trial, event.companyId()),
			                                                          trial.getExpirationTimestamp(),
			                                                          trial.remainingWholeDays(),
			                                                          trial.getProductCode());
			repository.insertEvent(event.companyId(), notificationEvent);
			LOGGER.debug("A new notification event Trial Product Expiration has been created as a reaction of an event: " + event);
		}
	}

	/**
	 * Gets the product name associated to the trial source in the given company locale
	 *
	 * @param trial the trial from which to retrieve the product information
	 * @param companyId the id used to retrieve company locale
	 * @return local product name for the trial associated product in the given company's locale
	 */
	private String getProductName(Trial trial, ByteString companyId) {
		// The guard has already confirmed that this company exists and is enabled before the
		// handler was called.
		Company company = companyDao.get(companyId);
		// The product name is resolved in the company locale, so the stored notification text
		// follows that locale.
		ProductInfo productInfo = productCatalog.getProductInfo(trial.getProductCode(), company.locale());
		return productInfo.getName();
	}

	/**
	 * Handles events that represent paid products expiration.
	 *
	 * In case that the products are expired, an EXPIRED notification is inserted for each expiration.
	 *
	 * Otherwise a WILL EXPIRE notification is inserted for each expiration within the configured number of days,
	 * stopping at the first expiration that is not
	 *
	 * @param event the event to be handled
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void handle(PaidProductsExpirationEvent event) {
		// Every expiration in one event is treated the same way: all are expired, or all are
		// expiring.
		if (event.isProductsExpired()) {
			insertSubscriptionExpired(event);
		} else {
			insertSubscriptionWillExpire(event);
		}
	}

	/**
	 * Every expiration gets a notification, with no day window applied.
	 */
	private void insertSubscriptionExpired(PaidProductsExpirationEvent event) {
		for (PaidProductExpiration expiration : event) {
			NotificationEvent notificationEvent = SUBSCRIPTION_EXPIRED.event(expiration);
			repository.insertEvent(event.companyId(), notificationEvent);
			LOGGER.debug("A new notification event Subscription Expired has been created as a reaction of an expiration: " + expiration);
		}
	}

	/**
	 * The loop stops at the first expiration outside the configured window, so the event's
	 * iteration order matters. For example, with a 30-day window and expirations in 10, 40 and 20
	 * days, only the 10-day one is notified.
	 */
	private void insertSubscriptionWillExpire(PaidProductsExpirationEvent event) {
		for (PaidProductExpiration expiration : event) {
			// The window is read from configuration on every iteration.
			if (!expiration.isExpiringInDays(configuration.subscriptionExpiresInDaysBeforeExpiration())) {
				return;
			}

			NotificationEvent notificationEvent = SUBSCRIPTION_EXPIRES.event(expiration);
			repository.insertEvent(event.companyId(), notificationEvent);
			LOGGER.debug("A new notification event Subscription Will Expire has been created as a reaction of an expiration: " + expiration);
		}
	}
}
