/*
 * Groups a product code with two lists of station ids held as byte strings: all active stations,
 * and the stations where the product is available.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.List;

public class StoreStationProducts {

    private final ProductCode productCode;
    private final List<ByteString> allActiveStations;
    private final List<ByteString> productAvailableStations;

    /**
     * The lists are stored as given and not copied, so the caller and this object share them and
     * later changes to either are visible through the getters.
     */
    public StoreStationProducts(ProductCode productCode, List<ByteString> allActiveStations, List<ByteString> productAvailableStations) {
        super();
        this.productCode = productCode;
        this.allActiveStations = allActiveStations;
        this.productAvailableStations = productAvailableStations;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public List<ByteString> getAllActiveStations() {
        return allActiveStations;
    }

    public List<ByteString> getProductAvailableStations() {
        return productAvailableStations;
    }

}
