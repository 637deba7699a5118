package com.avast.bc.billing.trial.event;

import com.avast.bc.license.event.LicensingStatusChangedEvent;
import com.avast.bc.product.model.ProductEdition;
import com.google.protobuf.ByteString;

/**
 * Event about a change of the company's trial of a product edition.
 */
public class TrialChangedEvent extends LicensingStatusChangedEvent {

    /**
     * Carries only the product edition, whereas TrialEvent carries the full Trial and billing
     * model.
     */
    private final ProductEdition trialProduct;

    public TrialChangedEvent(ByteString companyId, ProductEdition trialProduct) {
        super(companyId);
        this.trialProduct = trialProduct;
    }

    public ProductEdition getTrialProduct() {
        return trialProduct;
    }
}
