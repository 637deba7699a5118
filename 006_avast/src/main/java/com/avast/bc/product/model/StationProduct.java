/*
 * Persistent, company-owned record tying a product code and id to a station, with id, version and
 * validity inherited from ByteStringPersistable. The station and company ids are marked with
 * ForeignObjectProperty naming Station and Company. Instances are filled through the no-argument
 * constructor and setters, through the full constructor, or by copying. copy() delegates to the
 * copy constructor, which carries over the inherited id, version and validity and all nine fields
 * of this class.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

/**
 * Represents a "product activation on a certain station".
 */
@Validable
public class StationProduct extends ByteStringPersistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private int productId;

    private ProductCode productCode;

    private long activationTime;

    private long installedFeatures;

    private String usageId;

    private boolean suspended;

    /**
     * When the licence for this product was last revised (epoch millis); not set by the full
     * constructor.
     */
    private long licenseRevisionTime;

    public StationProduct() {
    }

    /**
     * Argument order differs from field order: companyId comes before stationId and productCode
     * before productId; suspended stays false here.
     */
    public StationProduct(ByteString id, long version, boolean valid, ByteString companyId, ByteString stationId, ProductCode productCode, int productId, long installedFeatures, long activationTime, String usageId) {
        super(id, version, valid);

        this.companyId = companyId;
        this.stationId = stationId;
        this.productCode = productCode;
        this.productId = productId;
        this.installedFeatures = installedFeatures;
        this.activationTime = activationTime;
        this.usageId = usageId;
    }

    /**
     * References such as the ids and product code are shared with the source rather than cloned,
     * and ByteString itself is immutable. Unlike the full constructor, this also copies suspended
     * and licenseRevisionTime.
     */
    public StationProduct(StationProduct other) {
        super(other.getId(), other.getVersion(), other.isValid());
        this.stationId = other.getStationId();
        this.companyId = other.getCompanyId();
        this.productCode = other.getProductCode();
        this.productId = other.productId;
        this.installedFeatures = other.installedFeatures;
        this.activationTime = other.getActivationTime();
        this.usageId = other.usageId;
        this.suspended = other.suspended;
        this.licenseRevisionTime = other.licenseRevisionTime;
    }

    /**
     * Returns the narrower StationProduct type, so callers need no cast.
     */
    @Override
    public StationProduct copy() {
        return new StationProduct(this);
    }

    /**
     * Required by BelongsToCompany; null until set when built with the no-argument constructor.
     */
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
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

    /**
     * Stored as a plain long; nothing in this class checks or converts its unit.
     */
    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Held as a single long; this class never interprets it.
     */
    public long getInstalledFeatures() {
        return installedFeatures;
    }

    public void setInstalledFeatures(long installedFeatures) {
        this.installedFeatures = installedFeatures;
    }

    public String getUsageId() {
        return usageId;
    }

    public void setUsageId(String usageId) {
        this.usageId = usageId;
    }

    /**
     * Defaults to false and changes only through setSuspended or the copy constructor.
     */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Besides the copy constructor, this setter is the one way to set licenseRevisionTime.
     */
    public void setLicenseRevisionTime(long licenseRevisionTime) {
        this.licenseRevisionTime = licenseRevisionTime;
    }
}
