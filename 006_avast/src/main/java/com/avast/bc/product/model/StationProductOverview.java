/*
 * Aggregate row pairing a company id and product code with a station count. It offers setters for
 * all three fields alongside a full constructor, and reports its company through BelongsToCompany.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

/**
 * Encapsulates information about a particular product activated on a particular company's stations.
 */
@Validable
public class StationProductOverview implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private ProductCode productCode;
    /**
     * Stored as given; neither the constructor nor the setter checks it, so any int, negative
     * included, is accepted.
     */
    private int stationCount;

    /**
     * Leaves both references null and the count 0 until the setters run.
     */
    public StationProductOverview() {
    }

    public StationProductOverview(ByteString companyId, ProductCode productCode, int stationCount) {
        this.companyId = companyId;
        this.productCode = productCode;
        this.stationCount = stationCount;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public void setProductCode(ProductCode productCode) {
        this.productCode = productCode;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

}
