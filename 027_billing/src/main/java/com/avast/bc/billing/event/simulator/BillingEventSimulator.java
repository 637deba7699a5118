/*
 * Exposes billing event simulation as JMX operations. Each operation takes plain text arguments
 * from a management client and hands them to BillingEventSimulatorService, which builds and
 * publishes the event. Helpers inherited from AbstractEventSimulator turn the company group id
 * into a ByteString and date text into a DateTime. Every call runs inside an execution context for
 * the shard derived from that same company group id. The class keeps no state of its own beyond
 * the injected service and the executor passed to the base class.
 */
package com.avast.bc.billing.event.simulator;

import com.avast.bc.common.event.AbstractEventSimulator;
import com.avast.bc.common.transaction.ExecutionContextExecutor;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;

@Named
@ManagedResource(objectName = "event:name=BillingEventSimulator",
    description = "This class simulates various billing events.")
public class BillingEventSimulator extends AbstractEventSimulator {

  /**
   * Does the company lookup and publishing; this class only converts arguments and sets up the
   * context around each call.
   */
  private final BillingEventSimulatorService billingEventSimulatorService;

  /**
   * The executor goes to the base class, which builds the execution contexts that every operation
   * uses.
   */
  @Inject
  public BillingEventSimulator(ExecutionContextExecutor executionContextExecutor,
      BillingEventSimulatorService billingEventSimulatorService) {
    super(executionContextExecutor);

    this.billingEventSimulatorService = billingEventSimulatorService;
  }

  @ManagedOperation
  public void creditCardExpirationEvent(String companyGroupId, String cardUpdateUrl, String lastForDigits,
      String expirationDate) {
    // The shard context is built from companyGroupId right away, while the lambda's conversions
    // and the service call only run when call() executes it inside that context, so a bad id or
    // date fails from call().
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.creditCardExpirationEvent(toByteString(companyGroupId),
            cardUpdateUrl, lastForDigits, toDateTime(expirationDate)))
        .call();
  }

  /**
   * payUrl and invoiceKey pass through unchanged; the billing period bounds are added by the
   * service, not here.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "payUrl", description = ""),
      @ManagedOperationParameter(name = "invoiceKey", description = ""), })
  public void paymentFailedEvent(String companyGroupId, String payUrl, String invoiceKey) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.paymentFailedEvent(toByteString(companyGroupId), payUrl, invoiceKey))
        .call();
  }

  /**
   * Same shape as the failed-payment operation but with an invoice URL; the period bounds are
   * again supplied by the service.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "invoiceUrl", description = ""),
      @ManagedOperationParameter(name = "invoiceKey", description = ""), })
  public void paymentSucceededEvent(String companyGroupId, String invoiceUrl, String invoiceKey) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.paymentSucceededEvent(toByteString(companyGroupId), invoiceUrl,
            invoiceKey)).call();
  }

  /**
   * Only the last four digits are sent; the service builds the update event with no expiration
   * date.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "lastFourDigits", description = "") })
  public void creditCardUpdateEvent(String companyGroupId, String lastFourDigits) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.creditCardUpdateEvent(toByteString(companyGroupId), lastFourDigits))
        .call();
  }

  /**
   * The date text is converted inside the action, so an unparsable value fails when call() runs
   * rather than before the context is entered.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "expirationDate",
          description = "e.g. 2015-12-15T12:00 or 2015-12-15T12:00+02:00") })
  public void trialPremiumExpirationEvent(String companyGroupId, String expiringDate) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.trialPremiumExpirationEvent(toByteString(companyGroupId),
            toDateTime(expiringDate)))
        .call();
  }

  /**
   * productCode stays a string here; the service resolves it with ProductCode.valueOf and compares
   * the date with now to send either an expired or an upcoming-expiration event.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "productCode", description = "Product code"),
      @ManagedOperationParameter(name = "expirationDate",
          description = "e.g. 2015-12-15T12:00 or 2015-12-15T12:00+02:00") })
  public void subscriptionExpirationEvent(String companyGroupId, String productCode, String expiringDate) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.subscriptionExpiration(toByteString(companyGroupId), productCode,
            toDateTime(expiringDate)))
        .call();
  }

  /**
   * remainingDays is counted from the service's clock, and isExtended selects the extended trial
   * phase instead of the base one.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "productCode", description = "Product code"),
      @ManagedOperationParameter(name = "daysRemaining", description = "number of days remaining"),
      @ManagedOperationParameter(name = "isExtended", description = "is trial in extended phase") })
  public void upFrontTrialWillExpire(String companyGroupId, String productCode, int remainingDays,
      boolean isExtended) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.upFrontTrialWillExpire(toByteString(companyGroupId), productCode,
            remainingDays, isExtended))
        .call();
  }

  /**
   * extensionDays both sets the new expiration, counted from the service's clock, and is carried
   * in the published event.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "productCode", description = "Product code"),
      @ManagedOperationParameter(name = "extensionLength", description = "number of days the trial is extended") })
  public void upFrontTrialExtended(String companyGroupId, String productCode, int extensionDays) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.upFrontTrialExtended(toByteString(companyGroupId), productCode,
            extensionDays))
        .call();
  }

  /**
   * The service publishes an expiry whose expiration time is the moment of the call.
   */
  @ManagedOperation
  @ManagedOperationParameters({ @ManagedOperationParameter(name = "companyGroupId", description = "Base64 or UUID"),
      @ManagedOperationParameter(name = "productCode", description = "Product code"), })
  public void upFrontTrialExpired(String companyGroupId, String productCode) {
    inExecutionContext().with(toShardContext(companyGroupId))
        .action(() -> billingEventSimulatorService.upFrontTrialExpired(toByteString(companyGroupId), productCode))
        .call();
  }
}
