/*
 * Aggregate row giving how many stations of one company run a given product code on a given
 * platform. It implements BelongsToCompany through the companyId field and defines no identity,
 * equality or copy logic of its own.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class StationProductOverview implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private ProductCode productCode;

    /**
     * Number of stations matching this company, product and platform combination. It is a plain
     * int with no range check, so zero or negative values pass through unchanged.
     */
    private int stationCount;

    private StationPlatform platform;

    public StationProductOverview() {
    }

    /**
     * Sets company, product code, platform and station count in one step; the no-arg constructor
     * followed by the setters reaches the same state.
     */
    public StationProductOverview(final ByteString companyId,
                                  final ProductCode productCode,
                                  final StationPlatform platform,
                                  final String osType,
                                  int stationCount) {
        this.companyId = companyId;
        this.productCode = productCode;
        this.platform = platform;
        this.stationCount = stationCount;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public void setProductCode(final ProductCode productCode) {
        this.productCode = productCode;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(final int stationCount) {
        this.stationCount = stationCount;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }
}
