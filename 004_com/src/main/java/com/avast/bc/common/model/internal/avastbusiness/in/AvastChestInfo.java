/*
 * Immutable holder for a list of chest items, a chest revision number and a total item count,
 * built only through the nested Builder. Callers call newBuilder, set fields with the chained with
 * methods in any order, then call build, which passes the builder to the private constructor so
 * its current values are read once. equals, hashCode and toString all cover the same three fields,
 * so two instances built from equal values compare equal and hash alike.
 */
package com.avast.bc.common.model.internal.avastbusiness.in;

import com.google.common.base.Objects;

import java.util.List;

/**
 * Chest info received from bg
 */
public class AvastChestInfo {

    /**
     * Holds the exact list reference given to the builder, not a copy, so changes made to that
     * list through another reference show up here and in equals, hashCode and toString; null stays
     * null.
     */
    private final List<AvastChestItem> itemList;
    private final long revisionChest;
    /**
     * Boxed Integer, so it can be null when withChestTotalItems was never called, unlike
     * revisionChest.
     */
    private final Integer chestTotalItems;

    /**
     * Private constructor used by the Builder
     *
     * @param builder
     */
    private AvastChestInfo(Builder builder) {
        itemList = builder.itemList;
        revisionChest = builder.revisionChest;
        chestTotalItems = builder.chestTotalItems;
    }

    public List<AvastChestItem> getItemList() {
        return itemList;
    }

    public long getRevisionChest() {
        return revisionChest;
    }

    public Integer getChestTotalItems() {
        return chestTotalItems;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvastChestInfo other = (AvastChestInfo) obj;
        // Objects.equal boxes the primitive revisionChest to Long on both sides and compares
        // values, so revision 7 against 7 is equal even though the boxed objects differ.
        return Objects.equal(itemList, other.itemList)
                && Objects.equal(revisionChest, other.revisionChest)
                && Objects.equal(chestTotalItems, other.chestTotalItems);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(itemList,
                revisionChest,
                chestTotalItems);
    }

    @Override
    public String toString() {
        // toStringHelper prints null fields too, e.g. AvastChestInfo{itemList=null,
        // revisionChest=0, chestTotalItems=null} for an empty builder.
        return Objects.toStringHelper(this)
                .add("itemList", itemList)
                .add("revisionChest", revisionChest)
                .add("chestTotalItems", chestTotalItems)
                .toString();
    }

    /**
     * Creates new Builder for AvastChestInfo
     *
     * @return new Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder for AvastChestInfo
     */
    public static class Builder {

        private List<AvastChestItem> itemList;
        /**
         * Primitive long, so an instance built without withRevisionChest carries 0 rather than
         * null.
         */
        private long revisionChest;
        private Integer chestTotalItems;

        public Builder() {
        }

        public Builder withItemList(List<AvastChestItem> itemList) {
            this.itemList = itemList;
            return this;
        }

        public Builder withRevisionChest(long revisionChest) {
            this.revisionChest = revisionChest;
            return this;
        }

        public Builder withChestTotalItems(Integer chestTotalItems) {
            this.chestTotalItems = chestTotalItems;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * yield several instances that share the same list reference.
         */
        public AvastChestInfo build() {
            return new AvastChestInfo(this);
        }

    }
}
