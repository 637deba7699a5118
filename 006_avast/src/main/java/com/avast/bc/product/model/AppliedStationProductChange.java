/*
 * Records one product change applied to a station: the station and billing ids, the product's id,
 * code and usage id, and whether it was activated or deactivated. Both factories delegate to
 * newAppliedStationProductChange, which reads these values from the Station and StationProduct, so
 * the two differ only in the change type they fix. Fields are final and have getters only.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

public class AppliedStationProductChange {

    private final ByteString stationId;

    /**
     * Filled from Station.getBillingId() by the factories and returned by getStationBillingId.
     */
    private final ByteString billingId;

    /**
     * Boxed: the factories fill it from StationProduct's int id, while the public constructor also
     * accepts null.
     */
    private final Integer productId;

    private final ProductCode productCode;

    private final String usageId;

    private final ProductChangeType changeType;

    public AppliedStationProductChange(ByteString stationId, ByteString stationBillingId, Integer productId, ProductCode productCode, String usageId, ProductChangeType changeType) {
        this.stationId = stationId;
        this.billingId = stationBillingId;
        this.productId = productId;
        this.productCode = productCode;
        this.usageId = usageId;
        this.changeType = changeType;
    }

    public static AppliedStationProductChange activated(Station station, StationProduct activatedProduct) {
        return newAppliedStationProductChange(station, activatedProduct, ProductChangeType.ACTIVATED);
    }

    public static AppliedStationProductChange deactivated(Station station, StationProduct deactivatedProduct) {
        return newAppliedStationProductChange(station, deactivatedProduct, ProductChangeType.DEACTIVATED);
    }

    /**
     * Despite its name, activatedProduct also receives the deactivated product from deactivated().
     */
    private static AppliedStationProductChange newAppliedStationProductChange(Station station, StationProduct activatedProduct, ProductChangeType productChangeType) {
        return new AppliedStationProductChange(station.getId(), station.getBillingId(), activatedProduct.getProductId(), activatedProduct.getProductCode(), activatedProduct.getUsageId(), productChangeType);
    }

    public ByteString getStationId() {
        return stationId;
    }

    public ByteString getStationBillingId() {
        return billingId;
    }

    public Integer getProductId() {
        return productId;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public String getUsageId() {
        return usageId;
    }

    public ProductChangeType getChangeType() {
        return changeType;
    }
}
