/*
 * Builds and publishes simulated billing events for the first company found in a given company
 * group. Each method resolves that company through CompanyDao, constructs the matching event from
 * its arguments and the current time, and publishes it. Payment and credit-card events carry only
 * the company id and plain values, while trial and subscription events also carry a Trial or
 * PaidProductExpiration built here. The three up-front trial methods take their timestamps from
 * the injected Clock, while the premium trial and subscription methods read the system time.
 */
package com.avast.bc.billing.event.simulator;

import com.avast.bc.billing.payment.event.PaidProductsExpirationEvent;
import com.avast.bc.billing.payment.model.PaidProductExpiration;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialExpirationIsComingEvent;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialPeriodExtendedEvent;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialPhase;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.AbstractEventService;
import com.avast.bc.common.event.CreditCardExpirationEvent;
import com.avast.bc.common.event.CreditCardUpdateEvent;
import com.avast.bc.common.event.PaymentFailedEvent;
import com.avast.bc.common.event.PaymentSucceededEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;

@Named
@SpringTransactional
public class BillingEventSimulatorServiceImpl extends AbstractEventService implements BillingEventSimulatorService {

  /**
   * Looks up companies by company group; the first result is the company every event refers to.
   */
  private final CompanyDao companyDao;
  /**
   * Source of the business and expiration timestamps for the three up-front trial methods only.
   */
  private final Clock clock;
  /**
   * A separate bus type from the EventBus given to the base class; the private publish below sends
   * to this one.
   */
  private final com.avast.business.eventbus.EventBus trialEventBus;

  @Inject
  public BillingEventSimulatorServiceImpl(EventBus eventBus, CompanyDao companyDao, Clock clock,
      com.avast.business.eventbus.EventBus trialEventBus) {
    // The common EventBus is held by AbstractEventService.
    super(eventBus);
    this.companyDao = companyDao;
    this.clock = clock;
    this.trialEventBus = trialEventBus;
  }

  /**
   * Trial events are com.avast.bc.event company events, which go out on com.avast.business.eventbus.
   */
  private void publish(final com.avast.bc.event.CompanyEvent trialEvent) {
    trialEventBus.publish(trialEvent);
  }

  @Override
  public void creditCardExpirationEvent(ByteString companyGroupId, String cardUpdateUrl, String lastForDigits,
      DateTime expirationDate) {
    // Events carry the resolved company id, not the group id the operator supplied.
    ByteString companyId = getCompanyId(companyGroupId);
    CreditCardExpirationEvent creditCardExpirationEvent = new CreditCardExpirationEvent(companyId, cardUpdateUrl,
        lastForDigits, expirationDate);
    publish(creditCardExpirationEvent);
  }

  @Override
  public void paymentFailedEvent(ByteString companyGroupId, String payUrl, String invoiceKey) {
    ByteString companyId = getCompanyId(companyGroupId);
    // Period bounds come from the base-class helpers for the first and last day of the month,
    // passed as epoch milliseconds.
    PaymentFailedEvent paymentFailedEvent = new PaymentFailedEvent(companyId, payUrl, invoiceKey,
        firstDayOfMonth().getMillis(), lastDayOfMonth().getMillis());
    publish(paymentFailedEvent);
  }

  @Override
  public void paymentSucceededEvent(ByteString companyGroupId, String invoiceUrl, String invoiceKey) {
    ByteString companyId = getCompanyId(companyGroupId);
    PaymentSucceededEvent paymentSucceededEvent = new PaymentSucceededEvent(companyId, invoiceUrl, invoiceKey,
        firstDayOfMonth().getMillis(), lastDayOfMonth().getMillis());
    publish(paymentSucceededEvent);
  }

  @Override
  public void creditCardUpdateEvent(ByteString companyGroupId, String lastFourDigits) {
    // The update event is built with a null expiration date; only the company id and last four
    // digits are set.
    DateTime expirationDate = null;
    ByteString companyId = getCompanyId(companyGroupId);
    CreditCardUpdateEvent creditCardUpdateEvent = new CreditCardUpdateEvent(companyId, lastFourDigits, expirationDate);
    publish(creditCardUpdateEvent);
  }

  @Override
  public void trialPremiumExpirationEvent(ByteString companyGroupId, DateTime expiringDate) {
    Company company = getCompany(companyGroupId);

    // A premium trial in base phase that expires at the given date; its business timestamp is the
    // system time rather than the injected clock, and the event is marked pay-as-you-go.
    Trial trial = new Trial(ProductCode.PREMIUM, expiringDate.getMillis(), TrialPhase.BASE, Instant.now().toEpochMilli());

    TrialExpirationIsComingEvent trialProductExpirationEvent =
        new TrialExpirationIsComingEvent(company.getId(), trial, BillingModel.PAY_AS_YOU_GO);
    publish(trialProductExpirationEvent);
  }

  @Override
  public void subscriptionExpiration(ByteString companyGroupId, String productCode, DateTime expiringDate) {
    Company company = getCompany(companyGroupId);
    ProductCode product = ProductCode.valueOf(productCode);

    // Chooses the event kind: an expiringDate one day in the past makes this true and an expired
    // event is sent, while a future date sends a will-expire event; a date equal to now counts as
    // not expired.
    boolean isExpired = DateTime.now().isAfter(expiringDate);

    // The expiration takes a payment failure; this one has a fixed id, invoice key and continue
    // URL, the company's id, and the current system time for both timestamps.
    InvoicePaymentFailure failiure = new InvoicePaymentFailure(ByteString.copyFromUtf8("BLE"),
        System.currentTimeMillis(), true, company.getId(), System.currentTimeMillis(), "invoice_key", "www.continue.com");

    // The subscription name is the product code text plus " Subscription", so productCode
    // "PREMIUM" gives "PREMIUM Subscription".
    PaidProductExpiration expiration =
        PaidProductExpiration.newPaidProductExpiration().forCompany(company).expiringOn(expiringDate)
            .forProductCode(product).inSubscription(productCode + " Subscription").paymentFailure(failiure).build();

    PaidProductsExpirationEvent event;
    // Either kind of event carries a one-element list holding this expiration.
    if (isExpired) {
      event = PaidProductsExpirationEvent.expired(company.getId(), Arrays.asList(expiration));
    } else {
      event = PaidProductsExpirationEvent.willExpire(company.getId(), Arrays.asList(expiration));
    }

    publish(event);
  }

  @Override
  public void upFrontTrialWillExpire(ByteString companyGroup, String productCode, int remainingDays,
      boolean isExtended) {
    Company company = getCompany(companyGroup);
    long businessTimestamp = clock.millis();
    // Expiration is clock time plus whole days: remainingDays 3 at clock time T gives T +
    // 259,200,000 ms, and a negative count gives a time already past.
    long expirationTimestamp = clock.instant().plus(Duration.ofDays(remainingDays)).toEpochMilli();
    TrialPhase phase = isExtended ? TrialPhase.EXTENDED : TrialPhase.BASE;
    Trial trial = new Trial(ProductCode.valueOf(productCode), expirationTimestamp, phase, businessTimestamp);
    TrialExpirationIsComingEvent event = new TrialExpirationIsComingEvent(company.getId(), trial,
        BillingModel.UP_FRONT);
    publish(event);
  }

  @Override
  public void upFrontTrialExtended(ByteString companyGroup, String productCode, int extensionDays) {
    Company company = getCompany(companyGroup);
    long businessTimestamp = clock.millis();
    // The new expiration is counted from now, not added to an earlier trial end: extensionDays 7
    // gives clock time plus 604,800,000 ms.
    long expirationTimestamp = clock.instant().plus(Duration.ofDays(extensionDays)).toEpochMilli();
    Trial trial = new Trial(ProductCode.valueOf(productCode), expirationTimestamp, TrialPhase.EXTENDED, businessTimestamp);
    // Besides the trial, the event carries extensionDays itself and is marked up-front.
    TrialPeriodExtendedEvent event = new TrialPeriodExtendedEvent(company.getId(), trial, BillingModel.UP_FRONT, extensionDays);
    publish(event);
  }

  @Override
  public void upFrontTrialExpired(ByteString companyId, String productCode) {
    Company company = getCompany(companyId);
    long businessTimestamp = clock.millis();
    // Expiration and business timestamps are the same clock reading, so the trial expires at the
    // moment of the call; the phase here is always BASE.
    Trial trial = new Trial(ProductCode.valueOf(productCode), businessTimestamp, TrialPhase.BASE, businessTimestamp);
    TrialExpiredEvent event = new TrialExpiredEvent(company.getId(), trial, BillingModel.UP_FRONT);
    publish(event);
  }

  private Company getCompany(ByteString companyGroupId) {
    ConstrainedQueryResult<Company> companyResult =
        companyDao.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
    List<Company> companies = companyResult.getData();
    // Only the first company of the result is used; if the group has none, List.get(0) throws
    // IndexOutOfBoundsException and no event is published. Which company comes first depends on
    // the order the DAO returns.
    return companies.get(0);
  }

  private ByteString getCompanyId(ByteString companyGroupId) {
    // Used by the credit-card and payment methods, which need only the id.
    Company company = getCompany(companyGroupId);
    return company.getId();
  }
}
