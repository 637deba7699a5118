/*
 * Combines sub-statuses into an overall result with success and failure counts. The nested Builder
 * takes sub-statuses one at a time or as lists and updates the success flag and the counters as
 * each one arrives. build() then passes that state to the private constructor, so in a built
 * status the counters match the added sub-statuses that passed and failed.
 */
package com.avast.bc.service.healthcheck.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Class encapsulating information about health check.
 */
public class HealthStatus implements Serializable {

    private final boolean success;
    private final int checksSucceed;
    private final int checksFailed;
    private final List<SubHealthStatus> checks;

    /**
     * The parameter order puts failed before succeeded, unlike the field order; build() passes the
     * values in this order.
     */
    private HealthStatus(boolean success, int checksFailed, int checksSucceed, List<SubHealthStatus> checks) {
        this.success = success;
        this.checksFailed = checksFailed;
        this.checksSucceed = checksSucceed;
        this.checks = checks;
    }

    /**
     * @return True if all tests were executed without errors. False otherwise.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @return All tests that were executed, including failed ones.
     */
    public List<SubHealthStatus> getTests() {
        // Returns a new list on each call, so a caller that adds or removes entries does not
        // change this status.
        return Lists.newArrayList(checks);
    }

    public int getChecksSucceed() {
        return checksSucceed;
    }

    public int getChecksFailed() {
        return checksFailed;
    }

    public static class Builder {

        /**
         * Starts true, so a status with no sub-statuses counts as successful; once a failed
         * sub-status is added, it stays false.
         */
        private boolean success = true;

        private int checksFailed;

        private int checksSucceed;

        /**
         * Builder-owned list that build() passes on directly, so adding to the builder after
         * build() also adds to the built status's list.
         */
        List<SubHealthStatus> checks = Lists.newArrayList();

        public Builder addTest(SubHealthStatus subHealthStatus) {
            Preconditions.checkNotNull(subHealthStatus, "SubHealthCheck must not be null.");
            setSuccess(subHealthStatus.isSuccess());
            checks.add(subHealthStatus);

            return this;
        }

        public Builder addTests(List<SubHealthStatus> subHealthStatuses) {
            Preconditions.checkNotNull(subHealthStatuses, "SubHealthChecks must not be null.");
            for (SubHealthStatus subHealthStatus : subHealthStatuses) {
                // Same accounting as addTest, but with no null check for each element; a null
                // element throws NullPointerException when isSuccess is called on it.
                setSuccess(subHealthStatus.isSuccess());
                checks.add(subHealthStatus);
            }

            return this;
        }

        /**
         * Counts one outcome. Example: adding pass, fail, pass gives success false, checksSucceed
         * 2 and checksFailed 1. Because the method is public, a direct call changes the counters
         * without adding an entry to checks.
         */
        public void setSuccess(boolean testSuccess) {
            if (!testSuccess) {
                success = false;
                checksFailed++;
            } else {
                checksSucceed++;
            }
        }

        public HealthStatus build() {
            return new HealthStatus(success, checksFailed, checksSucceed, checks);
        }

    }

    @Override public String toString() {
        return Objects.toStringHelper(this)
                .add("success", success)
                .add("checksSucceed", checksSucceed)
                .add("checksFailed", checksFailed)
                .add("checks", checks)
                .toString();
    }
}
