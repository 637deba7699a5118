/*
 * Immutable span of UTC epoch milliseconds, tagged with the TimeFrame that produced it and built
 * through fromMillis or fromSeconds. Jackson builds it from JSON through the annotated private
 * constructor, so the non-negative check also runs on deserialized data. TimeFrameSource fills
 * begin with a period's first midnight and end with the midnight after the period.
 */
package com.avast.bc.time;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.concurrent.TimeUnit;

public class TimeFrameInterval {
	private final TimeFrame timeFrame;
	private final long beginUtcMillis;
	private final long endUtcMillis;

	@JsonCreator
	private TimeFrameInterval(@JsonProperty("timeFrame") TimeFrame timeFrame,
	                          @JsonProperty("beginUtcMillis") long beginUtcMillis,
	                          @JsonProperty("endUtcMillis") long endUtcMillis) {
		this.timeFrame = timeFrame;
		// Negative bounds throw IllegalStateException; no order between begin and end is enforced.
		if (beginUtcMillis < 0 || endUtcMillis < 0) throw new IllegalStateException("Values must not be negative.");

		this.beginUtcMillis = beginUtcMillis;
		this.endUtcMillis = endUtcMillis;
	}

	public static TimeFrameInterval fromMillis(TimeFrame timeFrame, long beginUtcMillis, long endUtcMillis) {
		return new TimeFrameInterval(timeFrame, beginUtcMillis, endUtcMillis);
	}

	public static TimeFrameInterval fromSeconds(TimeFrame timeFrame, long beginUtcSeconds, long endUtcSeconds) {
		// Each bound is multiplied by 1000, so 86400 seconds becomes 86400000 ms;
		// TimeUnit.toMillis saturates at Long.MAX_VALUE rather than wrapping.
		return new TimeFrameInterval(timeFrame, TimeUnit.SECONDS.toMillis(beginUtcSeconds), TimeUnit.SECONDS.toMillis(endUtcSeconds));
	}

	public long getBeginUtcMillis() {
		return beginUtcMillis;
	}

	public long getEndUtcMillis() {
		return endUtcMillis;
	}

	public TimeFrame getTimeFrame() {
		return timeFrame;
	}

	@Override
	public String toString() {
		// timeFrame is left out of the string, matching equals and hashCode.
		return MoreObjects.toStringHelper(this)
				.add("beginUtcMillis", beginUtcMillis)
				.add("endUtcMillis", endUtcMillis)
				.toString();
	}

	@Override
	public int hashCode() {
		// Only the two bounds take part, so intervals tagged with different frames but equal
		// bounds are equal and hash alike.
		return Objects.hashCode(beginUtcMillis, endUtcMillis);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final TimeFrameInterval other = (TimeFrameInterval) obj;

		return Objects.equal(this.beginUtcMillis, other.beginUtcMillis) &&
				Objects.equal(this.endUtcMillis, other.endUtcMillis);
	}
}
