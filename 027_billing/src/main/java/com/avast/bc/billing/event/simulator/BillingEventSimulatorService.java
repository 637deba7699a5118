/*
 * Declares the simulation operations the JMX facade calls, one per kind of billing event, taking
 * the company group id as a ByteString and dates as Joda DateTime. @Transactional on the interface
 * marks each call as transactional.
 */
package com.avast.bc.billing.event.simulator;

import com.avast.bc.common.aop.transaction.Transactional;
import com.google.protobuf.ByteString;

import org.joda.time.DateTime;

@Transactional
public interface BillingEventSimulatorService {

  void creditCardExpirationEvent(ByteString companyGroupId, String cardUpdateUrl, String lastForDigits, DateTime expirationDate);

  void creditCardUpdateEvent(ByteString companyGroupId, String lastFourDigits);

  void paymentFailedEvent(ByteString companyGroupId, String payUrl, String invoiceKey);

  void paymentSucceededEvent(ByteString companyGroupId, String invoiceUrl, String invoiceKey);

  void trialPremiumExpirationEvent(ByteString companyGroupId, DateTime expiringDate);

  /**
   * productCode is a constant name that the implementation resolves with ProductCode.valueOf.
   */
  void subscriptionExpiration(ByteString companyGroupId, String productCode, DateTime expiringDate);

  void upFrontTrialWillExpire(ByteString companyGroupId, String productCode, int remainingDays, boolean isExtended);

  void upFrontTrialExtended(ByteString companyGroupId, String productCode, int extensionDays);

  void upFrontTrialExpired(ByteString companyGroupId, String productCode);

}
