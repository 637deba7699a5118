package com.avast.bc.scheduler.model;

import java.util.Map;

/**
 * Job descriptor for a job that performs house keeping activities for given company.
 */
public final class HouseKeepingJobDescriptor extends AbstractJobDescriptor {
    /**
     * Name of housekeeping job.
     */
    public static final String JOB_NAME = "House Keeping Job";

    /**
     * Initializes creation of a house keeping job.
     *
     * @return Builder allowing to initialize and create house keeping job.
     */
    public static Builder houseKeepingJob() {
        // Each call returns a fresh builder that already holds JOB_NAME and the shard context of
        // the current execution context. Company and timing must still be set before build().
        return new Builder();
    }

    private HouseKeepingJobDescriptor(Builder builder) {
        super(builder);
    }

    private HouseKeepingJobDescriptor(Map<String, String> paParams) {
        // The map passes through a builder and the descriptor then copies it, so later changes to
        // the map do not reach the descriptor.
        this(new Builder(paParams));
    }

    /**
     * Builder for descriptor.<br>
     * Builder for descriptor is created because we want the descriptor to be immutable, but there are many possible
     * values of a descriptor.
     */
    public static final class Builder extends AbstractJobDescriptor.Builder<Builder> {
        /**
         * Creates new builder by parsing the details about the descriptor. Do not call this method for direct descriptor
         * instances. It is meant to create builder from existing descriptor so that it can be modified:<br>
         * <strong>This could lead to broken descriptor instances.</strong>
         *
         * @param paParams Parameters describing the job.
         */
        private Builder(Map<String, String> paParams) {
            super(paParams);
        }

        private Builder() {
            super(JOB_NAME);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public HouseKeepingJobDescriptor build() {
            // The descriptor copies the builder's current entries, so the builder can go on
            // changing without affecting it.
            return new HouseKeepingJobDescriptor(this);
        }
    }
}
