/*
 * Carries the user who asks to buy a license and, optionally, the product to buy. Both
 * constructors reject a null user, while the product code may be null and is exposed as an
 * Optional that is empty when no product was given.
 */
package com.avast.bc.endpoint.billing.model;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.util.Optional;

public class BuyProductLicenseRequest {

    private final User user;
    private final ProductCode productCode;

    public BuyProductLicenseRequest(User user) {
        ArgumentAssertion.mustNotBeNull(user, "user");
        this.user = user;
        this.productCode = null;
    }

    public BuyProductLicenseRequest(User user, ProductCode productCode) {
        ArgumentAssertion.mustNotBeNull(user, "user");
        this.user = user;
        this.productCode = productCode;
    }

    public Optional<ProductCode> getProductCode() {
        return Optional.ofNullable(productCode);
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Prints only the username rather than the whole user object.
        return Objects.toStringHelper(this).add("user", this.user.getUsername()).add("productCode", productCode).toString();
    }
}
