package com.avast.bc.billing.payment.event;

import com.avast.bc.common.event.CompanyEvent;
import com.google.protobuf.ByteString;

/**
 * Represents event that Payment Method has been successfully setup for the given Company
 * 
 */
public class PaymentMethodRegisteredEvent extends CompanyEvent {

    /**
     * Stands for the registration that setupPaymentMethod says follows a finished payment method
     * setup.
     */
    public PaymentMethodRegisteredEvent(ByteString companyId) {
        super(companyId);
    }

}
