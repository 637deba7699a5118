/*
 * Records a single activation or deactivation of a product on a station, capturing the station's
 * billing id and the product's id, code and usage id. Instances come only from the activated and
 * deactivated factories. Both go through one private helper and differ only in the change type
 * they pass. All fields are final and exposed through getters alone.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

/**
 * Univerzalni zaznam aplikace zmen na produktech.
 * Zaznam vznika pri prechodu neaktivni/aktivni a stejne tak i naopak.
 */
public class AppliedStationProductChange
{
    /**
     * Filled from Station.getBillingId() by the factory helper.
     */
    private final ByteString stationId;
    private final Integer productId;
    private final ProductCode productCode;
    private final String usageId;

    private final ProductChangeType changeType;

    /**
     * Private so that every record carries a change type chosen by one of the two factories.
     */
    private AppliedStationProductChange(ByteString stationId, Integer productId, ProductCode productCode, String usageId, ProductChangeType changeType)
    {
        this.stationId = stationId;
        this.productId = productId;
        this.productCode = productCode;
        this.usageId = usageId;
        this.changeType = changeType;
    }

    public static AppliedStationProductChange activated(Station station, StationProduct product)
    {
        return AppliedStationProductChange.newAppliedStationProductChange(station, product, ProductChangeType.ACTIVATED);
    }

    public static AppliedStationProductChange deactivated(Station station, StationProduct product)
    {
        return AppliedStationProductChange.newAppliedStationProductChange(station, product, ProductChangeType.DEACTIVATED);
    }

    /**
     * Both station and product are dereferenced here and must be non-null; the values are read at
     * the moment of the call.
     */
    private static AppliedStationProductChange newAppliedStationProductChange(Station station, StationProduct product, ProductChangeType productChangeType)
    {
        return new AppliedStationProductChange(station.getBillingId(), product.getProductId(), product.getProductCode(), product.getUsageId(), productChangeType);
    }


    public ByteString getStationId()
    {
        return stationId;
    }

    public Integer getProductId()
    {
        return productId;
    }

    public ProductCode getProductCode()
    {
        return productCode;
    }

    public String getUsageId()
    {
        return usageId;
    }

    /**
     * ACTIVATED for records from activated(), DEACTIVATED for those from deactivated().
     */
    public ProductChangeType getChangeType()
    {
        return changeType;

    }
}
