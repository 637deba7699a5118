/*
 * Accumulates the devices of one product on one platform. Each addDevice call raises the device
 * count, adds that device's price to the running sum and keeps its station view, so the three stay
 * in step. The per-item price is fixed at construction and plays no part in that sum.
 */
package com.avast.bc.billing.pricing.model;

import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductPlatformPriceOverview {

    private final ProductPlatform platform;
    private final ProductCode productCode;
    private int deviceCount = 0;
    /**
     * Starts at zero, so after two addDevice calls priced 10 and 12.5 the sum is 22.5 and the
     * count is 2.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private final BigDecimal itemPrice;
    private boolean productAvailable;
    private final List<StationView> stationViewList;


    public ProductPlatformPriceOverview(ProductCode code, ProductPlatform platform, BigDecimal itemPrice) {
        this.platform = platform;
        this.productCode = code;
        this.stationViewList = new ArrayList<>();
        this.itemPrice = itemPrice;
    }

    public ProductPlatform getPlatform() {
        return platform;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Returns the live list; adding to it directly skips the count and price updates.
     */
    public List<StationView> getStationViewList() {
        return stationViewList;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void addDevice(StationView stationView, BigDecimal devicePrice) {
        this.deviceCount++;
        this.price = this.price.add(devicePrice);
        this.stationViewList.add(stationView);
    }

    public boolean isProductAvailable() {
        return productAvailable;
    }

    public void setProductAvailable(boolean productAvailable) {
        this.productAvailable = productAvailable;
    }
}
