/*
 * Models a time-limited product trial for a company: a UTC start timestamp, a base length, extra
 * days and a TrialState. The trial window runs from startTime for lengthInDays plus
 * additionalDays. isFinished, getRemainingMillis and remainingDays measure that window in raw
 * milliseconds against a timestamp; endDateTime, getEndTime and isExpired build it with Joda-Time
 * in UTC and compare against the current clock. Only ACTIVE and SUSPENDED trials report remaining
 * time.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@Validable
public class DbTrial extends Persistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private ProductCode productCode;

  private long startTime; // UTC timestamp

  private int lengthInDays;

  private int additionalDays;

  private TrialState state;

  public DbTrial() {
  }

  public DbTrial(ByteString id, long version, boolean valid, ByteString companyId, ProductCode productCode,
                 long startTime, int lengthInDays, int additionalDays, TrialState state) {
    super(id, version, valid);
    this.companyId = companyId;
    this.productCode = productCode;
    this.startTime = startTime;
    this.lengthInDays = lengthInDays;
    this.additionalDays = additionalDays;
    this.state = state;
  }

  public DbTrial(DbTrial other) {
    super(other.getId(), other.getVersion(), other.isValid());
    this.companyId = other.getCompanyId();
    this.productCode = other.getProductCode();
    this.startTime = other.getStartTime();
    this.lengthInDays = other.getLengthInDays();
    this.additionalDays = other.additionalDays;
    this.state = other.state;
  }

  @Override
  public DbTrial copy() {
    return new DbTrial(this);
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

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public int getLengthInDays() {
    return lengthInDays;
  }

  public void setLengthInDays(int lengthInDays) {
    this.lengthInDays = lengthInDays;
  }

  public long getLengthInMillis() {
    // Covers only the base length; additionalDays are left out, while getEndTime includes both.
    return TimeUnit.DAYS.toMillis(lengthInDays);
  }

  public long getEndTime() {
    return endDateTime().getMillis();
  }

  public boolean isExpiringInDays(int days) {
    // Compares whole remaining days against the current clock; an ACTIVE trial with 30 hours left
    // has 2 remaining days, so isExpiringInDays(2) is true and isExpiringInDays(1) is false.
    return state == TrialState.ACTIVE && remainingDays() == days;
  }

  public boolean isExpired() {
    // Looks only at time, not state, so a CANCELLED trial whose window is still open is not
    // expired here.
    return new DateTime().isAfter(endDateTime());
  }

  public DateTime endDateTime() {
    // In UTC every day is 24 hours, so this end matches startTime plus the millisecond span
    // isFinished uses.
    return startDateTime()
        .plusDays(getLengthInDays())
        .plusDays(getAdditionalDays());
  }

  public DateTime startDateTime() {
    return new DateTime(getStartTime(), DateTimeZone.UTC);
  }

  public TrialState getState() {
    return state;
  }

  public void setState(TrialState state) {
    this.state = state;
  }

  public boolean isActive() {
    return state == TrialState.ACTIVE;
  }

  public int getAdditionalDays() {
    return additionalDays;
  }

  public void setAdditionalDays(int additionalDays) {
    this.additionalDays = additionalDays;
  }

  public long getAdditionalMillis() {
    return TimeUnit.DAYS.toMillis(additionalDays);
  }

  public boolean isFinished(long timestamp) {
    // Finished once the state is CANCELLED, SKIPPED or EXPIRED, or once the timestamp is strictly
    // past the window; with 14 plus 7 days the window is 21 days, so exactly start + 21 days is
    // not finished yet but one millisecond later is.
    return state == TrialState.CANCELLED ||
        state == TrialState.SKIPPED ||
        state == TrialState.EXPIRED ||
        (timestamp - startTime) > TimeUnit.DAYS.toMillis(lengthInDays + additionalDays);
  }

  public boolean isActive(long timestamp) {
    // Needs both ACTIVE state and an open window, so an ACTIVE trial whose days have run out gives
    // false here while isActive() still gives true.
    return state == TrialState.ACTIVE && !isFinished(timestamp);
  }

  public long getRemainingMillis(long timestamp) {
    // only active (and suspended) trials have "remaining" time
    if (state != TrialState.ACTIVE && state != TrialState.SUSPENDED)
      return 0;

    // Clamped at zero, so a trial past its window returns 0 rather than a negative span.
    return Math.max(0, (startTime + TimeUnit.DAYS.toMillis(lengthInDays + additionalDays)) - timestamp);
  }

  public int remainingDays() {
    if (state != TrialState.ACTIVE && state != TrialState.SUSPENDED) {
      return 0;
    }

    return remainingDays(System.currentTimeMillis());
  }

  public int remainingDays(long timestamp) {
    // only active (and suspended) trials have "remaining" time
    if (state != TrialState.ACTIVE && state != TrialState.SUSPENDED) {
      return 0;
    }

    long timeFromStart = timestamp - startTime;
    // Clamped at zero before rounding, so an overrun window gives 0 days.
    long remainingMillis = Math.max(TimeUnit.DAYS.toMillis(lengthInDays + additionalDays) - timeFromStart, 0);

    // Partial days round up: 20.5 days into a 21-day window leaves half a day, which counts as 1,
    // and a trial checked at its start gives 21.
    return (int) Math.ceil((double) remainingMillis / TimeUnit.DAYS.toMillis(1));
  }
}
