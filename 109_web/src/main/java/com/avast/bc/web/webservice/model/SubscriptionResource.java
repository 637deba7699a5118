/*
 * Pairs a product edition with a SubscriptionDetail of used seats, trial flag and container
 * details, and is built only through the static factories. @JsonUnwrapped writes the detail's
 * properties into the same JSON object as name.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.web.webservice.model.subscription.ContainerDetail;
import com.avast.bc.web.webservice.model.subscription.SubscriptionDetail;
import com.avast.business.platform.license.model.LicenseProduct;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.List;

public class SubscriptionResource {

    private ProductEdition name;

    @JsonUnwrapped
    private SubscriptionDetail detail;

    /**
     * Takes the edition, seat count and trial flag from the usage record.
     */
    public static SubscriptionResource used(ProductLicenseUsage licenseUsage,
            List<ContainerDetail> containerDetails) {
        ProductEdition productEdition = licenseUsage.getProductEdition();
        return new SubscriptionResource(productEdition, licenseUsage.getSeatsUsed(), licenseUsage.isTrial(), containerDetails);
    }

    /**
     * Maps the license product to an edition and throws IllegalArgumentException naming the
     * product when no edition matches.
     */
    public static SubscriptionResource notUsed(LicenseProduct product, boolean trial, List<ContainerDetail> containerDetails) {
        ProductEdition productEdition = ProductEdition.forLicenseProduct(product)
                .orElseThrow(() -> new IllegalArgumentException(
                        String.format("Unsupported product %s", product)));
        return notUsed(productEdition, trial, containerDetails);
    }

    /**
     * For a product with no usage, so the used seat count is fixed at 0.
     */
    public static SubscriptionResource notUsed(ProductEdition product, boolean trial, List<ContainerDetail> containerDetails) {
        return new SubscriptionResource(product, 0, trial, containerDetails);
    }

    private SubscriptionResource(ProductEdition name, int usedSeats,
            boolean trial, List<ContainerDetail> containerDetails) {
        this.name = name;
        this.detail = new SubscriptionDetail(usedSeats, trial, containerDetails);
    }

    public ProductEdition getName() {
        return name;
    }

    public SubscriptionDetail getDetail() {
        return detail;
    }
}
