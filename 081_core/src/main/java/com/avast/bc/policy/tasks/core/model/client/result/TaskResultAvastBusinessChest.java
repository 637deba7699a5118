package com.avast.bc.policy.tasks.core.model.client.result;

import com.google.common.base.Objects;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class TaskResultAvastBusinessChest extends TaskResultAbstract {
    public static final String resultsModel = "avast_business_chest";

    /**
     * The list is stored by reference everywhere, so later changes to the caller's list show
     * through this object.
     */
    private List<AvastBusinessChestResultItem> list;

    public TaskResultAvastBusinessChest() {
    }

    public TaskResultAvastBusinessChest(final List<AvastBusinessChestResultItem> list) {
        this.list = list;
    }

    private TaskResultAvastBusinessChest(final Builder builder) {
        list = builder.list;
    }

    public List<AvastBusinessChestResultItem> getList() {
        return list;
    }

    public void setList(final List<AvastBusinessChestResultItem> list) {
        this.list = list;
    }

    @Override
    public String getResultsModel() {
        return resultsModel;
    }

    @Override
    public int hashCode() {
        // Delegates to the list's own hashCode, so the result depends on element order and on each
        // item's hashCode.
        return Objects.hashCode(list);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskResultAvastBusinessChest other = (TaskResultAvastBusinessChest) obj;
        // List equality is order-sensitive: the same items in a different order make the results
        // unequal.
        return Objects.equal(list, other.list);
    }

    /**
     * Creates builder to build {@link TaskResultAvastBusinessChest}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link TaskResultAvastBusinessChest} with pre-existing content from object.
     *
     * @param other object to build pre-existing values from
     * @return builder
     */
    public static Builder newBuilder(final TaskResultAvastBusinessChest other) {
        return new Builder(other);
    }

    /**
     * Builder to build {@link TaskResultAvastBusinessChest}.
     */
    public static class Builder {
        private List<AvastBusinessChestResultItem> list;

        /**
         * Builder method for list parameter.
         *
         * @param list field to set
         * @return builder
         */
        public Builder withList(final List<AvastBusinessChestResultItem> list) {
            this.list = list;
            return this;
        }

        /**
         * Build new instance of {@link TaskResultAvastBusinessChest} with parameters from builder.
         *
         * @return new instance of type
         */
        public TaskResultAvastBusinessChest build() {
            return new TaskResultAvastBusinessChest(this);
        }

        public Builder() {
        }

        /**
         * Shares other's list instance instead of copying it. Passing a null other throws
         * NullPointerException.
         */
        public Builder(final TaskResultAvastBusinessChest other) {
            this.list = other.list;
        }
    }
}
