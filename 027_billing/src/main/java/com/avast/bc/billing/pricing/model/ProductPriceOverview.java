/*
 * Groups the platform breakdowns of one product with a product-wide price, device count and trial
 * flag. The product-wide price and count start at zero and change only through their setters. They
 * are not summed from the platform entries, so whoever adds platform entries must also set the
 * totals.
 */
package com.avast.bc.billing.pricing.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductPriceOverview {
    private final ProductCode productCode;
    private BigDecimal price;
    private final List<ProductPlatformPriceOverview> platformPriceOverview = new ArrayList<>();
    private int deviceCount;
    private boolean hasTrial;


    public ProductPriceOverview(ProductCode code, boolean hasTrial) {
        this.productCode = code;
        this.deviceCount = 0;
        this.price = BigDecimal.ZERO;
        this.hasTrial = hasTrial;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public List<ProductPlatformPriceOverview> getPlatformPriceOverview() {
        return platformPriceOverview;
    }

    public void addProductPlatformOverview(ProductPlatformPriceOverview p) {
        platformPriceOverview.add(p);
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    /**
     * Returns the count of the first platform entry whose platform is the same instance as the
     * argument, or 0 when none matches; with entries for two platforms holding 3 and 5 devices,
     * asking for the second gives 5.
     */
    public int getDeviceCount(ProductPlatform productPlatform) {
        int count = 0;
        for(ProductPlatformPriceOverview productPlatformPriceOverview : platformPriceOverview){
            if(productPlatformPriceOverview.getPlatform() == productPlatform){
                count = productPlatformPriceOverview.getDeviceCount();
                break;
            }
        }
        return count;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public boolean getHasTrial() {
        return hasTrial;
    }
}
