package com.avast.bc.policy.tasks.core.model.client.result;

import com.google.common.base.Objects;

/**
 * One entry of TaskResultAvastBusinessChest's list, pairing an id with the status of the operation
 * on it.
 */
@SuppressWarnings("WeakerAccess")
public class AvastBusinessChestResultItem {
    private Integer id;
    private AvastBusinessChestResultItemOperationStatus resultStatus;

    public AvastBusinessChestResultItem() {
    }

    public AvastBusinessChestResultItem(final Integer id, final AvastBusinessChestResultItemOperationStatus resultStatus) {
        this.id = id;
        this.resultStatus = resultStatus;
    }

    private AvastBusinessChestResultItem(final Builder builder) {
        id = builder.id;
        resultStatus = builder.resultStatus;
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public AvastBusinessChestResultItemOperationStatus getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(final AvastBusinessChestResultItemOperationStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. Either may be null, and two nulls compare equal.
        return Objects.hashCode(id, resultStatus);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance never equals this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvastBusinessChestResultItem other = (AvastBusinessChestResultItem) obj;
        return Objects.equal(id, other.id)
            && Objects.equal(resultStatus, other.resultStatus);
    }

    /**
     * Creates builder to build {@link AvastBusinessChestResultItem}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link AvastBusinessChestResultItem}.
     */
    public static class Builder {
        private Integer id;
        private AvastBusinessChestResultItemOperationStatus resultStatus;

        /**
         * Builder method for id parameter.
         *
         * @param id field to set
         * @return builder
         */
        public Builder withId(final Integer id) {
            this.id = id;
            return this;
        }

        /**
         * Builder method for resultStatus parameter.
         *
         * @param resultStatus field to set
         * @return builder
         */
        public Builder withResultStatus(final AvastBusinessChestResultItemOperationStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        /**
         * Build new instance of {@link AvastBusinessChestResultItem} with parameters from builder.
         *
         * @return new instance of type
         */
        public AvastBusinessChestResultItem build() {
            return new AvastBusinessChestResultItem(this);
        }

        public Builder() {
        }
    }
}
