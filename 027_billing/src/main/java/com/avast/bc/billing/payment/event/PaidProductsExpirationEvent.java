/*
 * Company event that carries a non-empty batch of paid product expirations, flagged as either
 * upcoming or already past. Outside this class it is created only through willExpire and expired,
 * which differ only in that flag. Iteration walks a copy of the batch, and getProductCodes reduces
 * the batch to its distinct product codes. Equality and hashing use the flag and the collection
 * only, not the company id held by the superclass.
 */
package com.avast.bc.billing.payment.event;

import com.avast.bc.billing.payment.model.PaidProductExpiration;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Indicates that one or more products will expire or already expired for a given Company.
 * 
 */
public final class PaidProductsExpirationEvent extends CompanyEvent implements Iterable<PaidProductExpiration> {

    private final boolean isExpired;
    /**
     * Kept by reference, so later changes the caller makes to its collection show through in this
     * event.
     */
    private final Collection<PaidProductExpiration> expirations;

    public static PaidProductsExpirationEvent willExpire(ByteString companyId, Collection<PaidProductExpiration> expirations) {
        return new PaidProductsExpirationEvent(companyId, false, expirations);
    }

    public static PaidProductsExpirationEvent expired(ByteString companyId, Collection<PaidProductExpiration> expirations) {
        return new PaidProductsExpirationEvent(companyId, true, expirations);
    }

    private PaidProductsExpirationEvent(ByteString companyId, boolean isExpired, Collection<PaidProductExpiration> expirations) {
        super(companyId);

        // A null or empty collection is rejected before any field is set.
        ArgumentAssertion.mustNotBeNullOrEmpty(expirations, "Paid Product Expirations");
        this.isExpired = isExpired;
        this.expirations = expirations;
    }

    public Collection<ProductCode> getProductCodes() {
        // An EnumSet drops duplicates and iterates in enum declaration order. For example,
        // expirations for products A, B, A give {A, B}. Each expiration needs a non-null product
        // code, because EnumSet.add rejects null.
        Set<ProductCode> result = EnumSet.noneOf(ProductCode.class);
        for (PaidProductExpiration expiration : this) {
            ProductCode productCode = expiration.getProductCode();
            result.add(productCode);
        }
        return result;
    }

    public boolean isProductsExpired() {
        return this.isExpired;
    }

    @Override
    public Iterator<PaidProductExpiration> iterator() {
        // Iterates over a fresh ArrayList copy, so remove() on this iterator changes only the copy
        // and never the event's collection.
        return new ArrayList<>(expirations).iterator();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("Expiration", expirations).toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PaidProductsExpirationEvent)) {
            return false;
        }
        PaidProductsExpirationEvent that = (PaidProductsExpirationEvent) obj;
        // Uses the collection's own equals, so for List implementations the element order must
        // match as well.
        return this.isExpired == that.isExpired && this.expirations.equals(that.expirations);
    }

    /**
     * This hashes the same fields that equals compares, so equal events give equal hash codes.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (isExpired ? 1 : 0);
        result = 37 * result + expirations.hashCode();
        return result;
    }
}
