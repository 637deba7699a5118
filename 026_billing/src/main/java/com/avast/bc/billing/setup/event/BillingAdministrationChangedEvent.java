/*
 * Carries the company id through the CompanyEvent base, together with the billing administration
 * type the company was switched to. The service publishes it only when the stored type actually
 * changes.
 */
package com.avast.bc.billing.setup.event;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.event.CompanyEvent;
import com.google.protobuf.ByteString;

public class BillingAdministrationChangedEvent extends CompanyEvent {

    private final BillingAdministrationType billingAdministrationType;

    public BillingAdministrationChangedEvent(ByteString companyId, BillingAdministrationType billingAdministrationType) {
        super(companyId);
        this.billingAdministrationType = billingAdministrationType;
    }

    public BillingAdministrationType getBillingAdministrationType() {
        return this.billingAdministrationType;
    }
}
