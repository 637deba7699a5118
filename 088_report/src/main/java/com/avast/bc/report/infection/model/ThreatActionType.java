/*
 * Immutable row that pairs one action type with its count and a percentage share computed by the
 * caller; it forms one entry of ThreatActionTypes.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ThreatActionType {

    private final ActionType actionType;
    private final long count;
    private final float percent;

    /**
     * actionType must be non-null and count must be non-negative. percent is stored as given, with
     * no check that it matches count or falls in any range.
     */
    @JsonCreator
    public ThreatActionType(@JsonProperty("actionType") ActionType actionType, @JsonProperty("count") long count, @JsonProperty("percent") float percent) {
        ArgumentAssertion.mustNotBeNull(actionType, "actionType");
        ArgumentAssertion.mustNotBeNegative(count, "count");

        this.actionType = actionType;
        this.count = count;
        this.percent = percent;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public long getCount() {
        return count;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("actionType", actionType)
                .add("count", count)
                .add("percent", percent)
                .toString();
    }

    @Override
    public int hashCode() {
        // Objects.hashCode and Objects.equal box percent to Float, so comparison follows
        // Float.equals: NaN equals NaN, and 0.0f differs from -0.0f.
        return Objects.hashCode(actionType, count, percent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ThreatActionType other = (ThreatActionType) obj;
        return
                Objects.equal(this.actionType, other.actionType) &&
                        Objects.equal(this.count, other.count) &&
                        Objects.equal(this.percent, other.percent);
    }
}
