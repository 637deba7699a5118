/*
 * Carries the parameters of one report lookup: company, an optional UTC interval, a time-frame
 * name and an event count. Instances are made only through Builder. Its build method replaces a
 * missing company, name or count with an empty ByteString, an empty string or 0, so the
 * constructor's null checks pass. The interval bounds stay null unless forTimeFrame was called.
 */
package com.avast.bc.report.persistence;

import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class ReportQuery {
  private final ByteString companyId;
  private final Long fromUtc;
  private final Long toUtc;
  private final Long eventCount;
  private final String timeFrameName;

  /**
   * Only companyId, timeFrameName and eventCount are checked; fromUtc and toUtc may be null.
   */
  private ReportQuery(
      Long fromUtc,
      Long toUtc,
      ByteString companyId,
      Long eventCount,
      String timeFrameName) {

    ArgumentAssertion.mustNotBeNull(companyId, "companyId");
    ArgumentAssertion.mustNotBeNull(timeFrameName, "timeFrameName");
    ArgumentAssertion.mustNotBeNull(eventCount, "eventCount");

    this.timeFrameName = timeFrameName;
    this.companyId = companyId;
    this.fromUtc = fromUtc;
    this.toUtc = toUtc;
    this.eventCount = eventCount;
  }

  /**
   * Returns a primitive long, so unboxing throws NullPointerException when no interval was set;
   * the same holds for getUtcTo.
   */
  public long getUtcFrom() {
    return fromUtc;
  }

  public long getUtcTo() {
    return toUtc;
  }

  public String getTimeFrameName() {
    return timeFrameName;
  }

  public static Builder newSelect() {
    return new Builder();
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public Long getEventCount() {
    return eventCount;
  }

  public static final class Builder {
    private ByteString companyId;
    private Long fromUtc;
    private Long toUtc;
    private String timeFrameName = "";
    private Long eventCount;

    public Builder forTimeFrame(TimeFrameInterval timeFrameInterval) {
      // For an interval from 1000 to 2000 millis this sets fromUtc to 1000 and toUtc to 2000.
      fromUtc = timeFrameInterval.getBeginUtcMillis();
      toUtc = timeFrameInterval.getEndUtcMillis();

      return this;
    }

    /**
     * Passing null is allowed, because build turns it back into an empty string.
     */
    public Builder forTimeFrameName(String timeFrameName) {
      this.timeFrameName = timeFrameName;

      return this;
    }

    public Builder inCompany(ByteString companyId) {
      this.companyId = companyId;

      return this;
    }

    public Builder addEventCount(Long eventCount) {
      this.eventCount = eventCount;
      return this;
    }

    public ReportQuery build() {
      if (companyId == null) {
        this.companyId = ByteString.EMPTY;
      }

      if (timeFrameName == null) {
        this.timeFrameName = "";
      }

      if (eventCount == null) {
        this.eventCount = 0L;
      }

      return new ReportQuery(fromUtc, toUtc, companyId, eventCount, timeFrameName);
    }
  }

  /**
   * eventCount is left out of hashCode and equals, so two queries that differ only in their count
   * are equal.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(companyId, fromUtc, toUtc, timeFrameName);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    ReportQuery other = (ReportQuery) obj;
    return com.google.common.base.Objects.equal(companyId, other.companyId)
        && com.google.common.base.Objects.equal(fromUtc, other.fromUtc)
        && com.google.common.base.Objects.equal(toUtc, other.toUtc)
        && com.google.common.base.Objects.equal(timeFrameName, other.timeFrameName);
  }
}
