/*
 * Mutable tally of detections for four shields (web, file, mail and behavior), used as an
 * accumulator. A caller starts from empty() or the JSON constructor, raises one counter per
 * detection through the increment methods, and reads the totals through the getters. Equality and
 * hashing cover all four counters.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public final class ShieldsActivity {

    /**
     * The counters are non-final so the increment methods can change them in place. The
     * constructor checks that each one starts at zero or above.
     */
    private int webShieldCount;
    private int fileShieldCount;
    private int mailShieldCount;
    private int behaviorShieldCount;

    @JsonCreator
    public ShieldsActivity(
            @JsonProperty("webShieldCount") int webShieldCount,
            @JsonProperty("fileShieldCount") int fileShieldCount,
            @JsonProperty("mailShieldCount") int mailShieldCount,
            @JsonProperty("behaviorShieldCount") int behaviorShieldCount
    ) {
        // All four counts are checked before any of them is stored, so every accepted instance
        // starts with non-negative counters.
        ArgumentAssertion.mustNotBeNegative(webShieldCount, "webShieldCount");
        ArgumentAssertion.mustNotBeNegative(fileShieldCount, "fileShieldCount");
        ArgumentAssertion.mustNotBeNegative(mailShieldCount, "mailShieldCount");
        ArgumentAssertion.mustNotBeNegative(behaviorShieldCount, "behaviorShieldCount");

        this.webShieldCount = webShieldCount;
        this.fileShieldCount = fileShieldCount;
        this.mailShieldCount = mailShieldCount;
        this.behaviorShieldCount = behaviorShieldCount;
    }

    /**
     * Starting point for accumulation, with all four counters at zero. Each call returns a new
     * instance, so callers never share counters.
     */
    public static ShieldsActivity empty() {
        return new ShieldsActivity(0, 0, 0, 0);
    }

    public int getWebShieldCount() {
        return webShieldCount;
    }

    public int getFileShieldCount() {
        return fileShieldCount;
    }

    public int getMailShieldCount() {
        return mailShieldCount;
    }

    public int getBehaviorShieldCount() {
        return behaviorShieldCount;
    }

    /**
     * Each increment adds exactly one. After two calls on a fresh empty(), getWebShieldCount()
     * returns 2 and the other three still return 0.
     */
    public void incrementWebShieldCount() {
        webShieldCount++;
    }

    public void incrementFileShieldCount() {
        fileShieldCount++;
    }

    public void incrementMailShieldCount() {
        mailShieldCount++;
    }

    public void incrementBehaviorShieldCount() {
        behaviorShieldCount++;
    }

    /**
     * The hash depends on the mutable counters. An instance stored as a key in a hash set or map
     * must not be incremented while it is there, or lookups will no longer find it.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(webShieldCount, fileShieldCount, mailShieldCount, behaviorShieldCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ShieldsActivity other = (ShieldsActivity) obj;
        return
                Objects.equal(this.webShieldCount, other.webShieldCount) &&
                        Objects.equal(this.fileShieldCount, other.fileShieldCount) &&
                        Objects.equal(this.mailShieldCount, other.mailShieldCount) &&
                        Objects.equal(this.behaviorShieldCount, other.behaviorShieldCount);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("webShieldCount", webShieldCount)
                .add("fileShieldCount", fileShieldCount)
                .add("mailShieldCount", mailShieldCount)
                .add("behaviorShieldCount", behaviorShieldCount)
                .toString();
    }

}
