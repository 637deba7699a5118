/*
 * Describes the house keeping job as a map of parameters stored under the house keeping job name.
 * Instances come from houseKeepingJob(): its builder records that name and the current shard id,
 * and the inherited setters add the company and the timing before build().
 */
package com.avast.bc.scheduler.housekeep;

import com.avast.bc.scheduler.model.AbstractJobDescriptor;

import java.util.Map;

public final class HouseKeepingJobDescriptor extends AbstractJobDescriptor {

    /**
     * House keeping job name.
     */
    public static final String JOB_NAME = "House Keeping Job";

    public static HouseKeepingJobDescriptor.Builder houseKeepingJob() {
        return new HouseKeepingJobDescriptor.Builder();
    }

    private HouseKeepingJobDescriptor(HouseKeepingJobDescriptor.Builder paBuilder) {
        super(paBuilder);
    }

    private HouseKeepingJobDescriptor(Map<String, String> paParams) {
        this(new Builder(paParams));
    }

    public static final class Builder extends AbstractJobDescriptor.Builder<Builder> {

        private Builder(Map<String, String> paParams) {
            super(paParams);
        }

        /**
         * The superclass constructor stores the job name and also the shard id read from the
         * current shard execution context.
         */
        private Builder() {
            super(JOB_NAME);
        }

        @Override
        protected final Builder getThis() {
            return this;
        }

        @Override
        public HouseKeepingJobDescriptor build() {
            return new HouseKeepingJobDescriptor(this);
        }

    }
}
