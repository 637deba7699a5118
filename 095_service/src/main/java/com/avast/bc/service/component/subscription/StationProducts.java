/*
 * Mutable holder pairing one station id with the product codes that apply to it. It can be built
 * empty and filled through setters, or built whole. equals and hashCode use both fields, so two
 * holders for the same station and codes count as one entry in a set or map.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;

/**
 * Product codes of one station, as the web sends them when a company unsubscribes stations from
 * products.
 */
public class StationProducts {

    private ByteString stationId;

    /**
     * The list is kept as given, not copied, so later changes to it by the caller change this
     * object's equality and hash code.
     */
    private List<ProductCode> productCodes;

    public StationProducts() {
    }

    public StationProducts(ByteString stationId, List<ProductCode> productCodes) {
        this.stationId = stationId;
        this.productCodes = productCodes;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public List<ProductCode> getProductCodes() {
        return productCodes;
    }

    public void setProductCodes(List<ProductCode> productCodes) {
        this.productCodes = productCodes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means an instance of a subclass never equals a plain StationProducts.
        if (o == null || getClass() != o.getClass()) return false;
        StationProducts that = (StationProducts) o;
        // List equality is order-sensitive: codes [A, B] and [B, A] make the two holders unequal;
        // null fields compare equal to null.
        return Objects.equals(stationId, that.stationId) && Objects.equals(productCodes, that.productCodes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stationId, productCodes);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("stationId", stationId)
                .add("productCodes", productCodes)
                .toString();
    }
}
