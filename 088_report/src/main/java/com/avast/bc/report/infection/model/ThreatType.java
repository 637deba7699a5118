/*
 * Immutable row that pairs an infection type with its count and a precomputed percentage share; it
 * forms one entry of ThreatTypes.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.product.antivirus.model.InfectionType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ThreatType {

    private final InfectionType type;
    private final long count;
    private final float percent;

    /**
     * Unlike ThreatActionType, this constructor validates no argument: type may be null, count may
     * be negative, and percent is stored unchecked.
     */
    @JsonCreator
    public ThreatType(@JsonProperty("type") InfectionType type, @JsonProperty("count") long count, @JsonProperty("percent") float percent) {
        this.type = type;
        this.count = count;
        this.percent = percent;
    }

    public InfectionType getType() {
        return type;
    }

    public long getCount() {
        return count;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public int hashCode() {
        // percent takes part in equality through Float.equals. Rows with the same type and count
        // but percents computed from different totals are therefore unequal.
        return Objects.hashCode(type, count, percent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ThreatType other = (ThreatType) obj;
        return
                Objects.equal(this.type, other.type) &&
                        Objects.equal(this.count, other.count) &&
                        Objects.equal(this.percent, other.percent);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("count", count)
                .add("percent", percent)
                .toString();
    }
}
