/*
 * Persistable record of one product installed on one station, tied to the station and its company
 * through the annotated foreign-id fields. It holds the product code and numeric id, the
 * activation time, an installed-features value and a usage id, plus a deprecated license revision
 * time. New instances come from the full constructor or from the no-arg constructor plus setters.
 * copy() delegates to the copy constructor, which also passes id, version and valid on to
 * Persistable.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class StationProduct extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private int productId;

    private ProductCode productCode;

    private long activationTime;

    /**
     * Stored as one long; no method here reads or combines its bits.
     */
    private long installedFeatures;

    private String usageId;

    @Deprecated
    private long licenseRevisionTime;

    public StationProduct() {
    }

    /**
     * Passes id, version and valid to the Persistable constructor and sets every other field
     * except licenseRevisionTime, which stays 0 until setLicenseRevisionTime is called.
     */
    public StationProduct(final ByteString id,
                          long version,
                          boolean valid,
                          final ByteString companyId,
                          final ByteString stationId,
                          final ProductCode productCode,
                          int productId,
                          long installedFeatures,
                          long activationTime,
                          final String usageId) {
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
     * Reads Persistable's id, version and valid through their getters, then copies every field of
     * this class, including the deprecated licenseRevisionTime. The immutable ByteString ids are
     * shared by reference.
     */
    public StationProduct(final StationProduct other) {
        super(other.getId(), other.getVersion(), other.isValid());
        stationId = other.getStationId();
        companyId = other.getCompanyId();
        productCode = other.getProductCode();
        productId = other.productId;
        installedFeatures = other.installedFeatures;
        activationTime = other.getActivationTime();
        usageId = other.usageId;
        licenseRevisionTime = other.licenseRevisionTime;
    }

    @Override
    public StationProduct copy() {
        return new StationProduct(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(final ByteString stationId) {
        this.stationId = stationId;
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

    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(final long activationTime) {
        this.activationTime = activationTime;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(final int productId) {
        this.productId = productId;
    }

    public long getInstalledFeatures() {
        return installedFeatures;
    }

    public void setInstalledFeatures(final long installedFeatures) {
        this.installedFeatures = installedFeatures;
    }

    public String getUsageId() {
        return usageId;
    }

    public void setUsageId(final String usageId) {
        this.usageId = usageId;
    }

    @Deprecated
    public long getLicenseRevisionTime() {
        return licenseRevisionTime;
    }

    @Deprecated
    public void setLicenseRevisionTime(final long licenseRevisionTime) {
        this.licenseRevisionTime = licenseRevisionTime;
    }

}
