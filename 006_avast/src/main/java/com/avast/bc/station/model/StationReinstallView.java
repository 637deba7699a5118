/*
 * A persistable record of one station reinstall: the company it belongs to, the new station and
 * the original station it replaced (each as an id plus a label), and the reinstall time in
 * milliseconds. Instances come from the no-argument constructor and setters, from the
 * id/version/valid constructor, from the copy constructor that copy() uses, or from the nested
 * Builder, which gathers the same values and passes itself to a private constructor. equals and
 * hashCode cover the superclass state plus all six fields declared here, so a field added later
 * has to go into both methods, the copy constructor and the Builder.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

/**
 * Representation of station reinstall.
 */
@Validable
public class StationReinstallView extends ByteStringPersistable implements BelongsToCompany {

  /**
   * Owning company; getCompanyId returns it to meet the BelongsToCompany contract, and the
   * annotation links it to Company the same way the two station ids are linked to Station.
   */
  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  /**
   * id of new station
   */
  @ForeignObjectProperty(foreignClass = Station.class)
  private ByteString stationId;

  /**
   * label of new station
   */
  private String stationLabel;

  /**
   * id of original station
   */
  @ForeignObjectProperty(foreignClass = Station.class)
  private ByteString originId;

  /**
   * label of original station
   */
  private String originLabel;

  /**
   * time of reinstall in milliseconds
   */
  private long reinstallTime;

  /**
   * Leaves every field null or zero; callers fill them through the setters.
   */
  public StationReinstallView() {
  }

  public StationReinstallView(ByteString id, long version, boolean valid) {
    super(id, version, valid);
  }

  /**
   * Copies field references rather than contents; ByteString and String are immutable, so a later
   * setter call on either instance changes only that instance. id, version and valid are read
   * straight from the superclass fields of the source record.
   */
  public StationReinstallView(StationReinstallView originalRecord) {
    super(originalRecord.id, originalRecord.version, originalRecord.valid);
    this.companyId = originalRecord.companyId;
    this.stationId = originalRecord.stationId;
    this.stationLabel = originalRecord.stationLabel;
    this.originId = originalRecord.originId;
    this.originLabel = originalRecord.originLabel;
    this.reinstallTime = originalRecord.reinstallTime;
  }

  /**
   * Reachable only through Builder.build, and it takes every value from the builder as is without
   * checking it.
   */
  private StationReinstallView(Builder builder) {
    super(builder.id, builder.version, builder.valid);
    this.companyId = builder.companyId;
    this.stationId = builder.stationId;
    this.stationLabel = builder.stationLabel;
    this.originId = builder.originId;
    this.originLabel = builder.originLabel;
    this.reinstallTime = builder.reinstallTime;
  }

  @Override
  public StationReinstallView copy() {
    // Any field missing from the copy constructor would silently come back null or zero in the
    // copy.
    return new StationReinstallView(this);
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public ByteString getStationId() {
    return stationId;
  }

  public void setStationId(ByteString stationId) {
    this.stationId = stationId;
  }

  public String getStationLabel() {
    return stationLabel;
  }

  public void setStationLabel(String stationLabel) {
    this.stationLabel = stationLabel;
  }

  public String getOriginLabel() {
    return originLabel;
  }

  public void setOriginLabel(String originLabel) {
    this.originLabel = originLabel;
  }

  public ByteString getOriginId() {
    return originId;
  }

  public void setOriginId(ByteString originId) {
    this.originId = originId;
  }

  public long getReinstallTime() {
    return reinstallTime;
  }

  public void setReinstallTime(long reinstallTime) {
    this.reinstallTime = reinstallTime;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of a subclass never equals an instance
    // of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The superclass comparison runs first, so two views with the same own fields but different
    // superclass state are not equal.
    if (!super.equals(o)) {
      return false;
    }

    StationReinstallView that = (StationReinstallView) o;

    if (reinstallTime != that.reinstallTime) {
      return false;
    }
    if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) {
      return false;
    }
    if (originId != null ? !originId.equals(that.originId) : that.originId != null) {
      return false;
    }
    if (originLabel != null ? !originLabel.equals(that.originLabel) : that.originLabel != null) {
      return false;
    }
    if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null) {
      return false;
    }
    if (stationLabel != null ? !stationLabel.equals(that.stationLabel) : that.stationLabel != null) {
      return false;
    }

    return true;
  }

  /**
   * Combines the same fields as equals in the usual multiply-by-31 way, with null contributing 0.
   * Example: a reinstallTime of 2^32+1 shifted right by 32 gives 1, the XOR gives 2^32, and the
   * cast to int leaves 0.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
    result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
    result = 31 * result + (stationLabel != null ? stationLabel.hashCode() : 0);
    result = 31 * result + (originId != null ? originId.hashCode() : 0);
    result = 31 * result + (originLabel != null ? originLabel.hashCode() : 0);
    result = 31 * result + (int) (reinstallTime ^ (reinstallTime >>> 32));
    return result;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Defaults are version 0 and valid true, and everything else stays null or 0 unless set. Each
   * with-method returns the same builder so calls can be chained.
   */
  public static class Builder {
    protected ByteString id;
    protected long version = 0L;
    protected boolean valid = true;
    private ByteString companyId;
    private ByteString stationId;
    private String stationLabel;
    private ByteString originId;
    private String originLabel;
    private long reinstallTime;

    public Builder withId(ByteString id) {
      this.id = id;
      return this;
    }

    public Builder withVersion(long version) {
      this.version = version;
      return this;
    }

    public Builder withValid(boolean valid) {
      this.valid = valid;
      return this;
    }

    public Builder withCompanyId(ByteString companyId) {
      this.companyId = companyId;
      return this;
    }

    public Builder withStationId(ByteString stationId) {
      this.stationId = stationId;
      return this;
    }

    public Builder withStationLabel(String stationLabel) {
      this.stationLabel = stationLabel;
      return this;
    }

    public Builder withOriginId(ByteString originId) {
      this.originId = originId;
      return this;
    }

    public Builder withOriginLabel(String originLabel) {
      this.originLabel = originLabel;
      return this;
    }

    public Builder withReinstallTime(long reinstallTime) {
      this.reinstallTime = reinstallTime;
      return this;
    }

    /**
     * Each call makes a new view from the builder's current values, so the builder can be changed
     * and built again without touching views already built.
     */
    public StationReinstallView build() {
      return new StationReinstallView(this);
    }
  }
}
