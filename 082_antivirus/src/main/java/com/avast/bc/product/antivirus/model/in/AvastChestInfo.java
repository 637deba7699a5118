/*
 * Immutable holder that pairs a list of chest items with a revision number and a total count; it
 * is filled through the nested builder and only read afterwards. The builder takes values in any
 * order, and build copies each current value into a new instance, so one builder can produce
 * several instances. equals, hashCode and toString all cover the same three fields, which keeps
 * equal instances hashing alike.
 */
package com.avast.bc.product.antivirus.model.in;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class AvastChestInfo {

    /**
     * Stored exactly as passed to the builder, with no copy. Changes made to that list after build
     * show through this getter and alter equality and hash.
     */
    private final List<AvastChestItem> itemList;
    /**
     * Primitive, so an instance built without withRevisionChest holds 0 rather than null.
     */
    private final long revisionChest;
    private final Integer chestTotalItems;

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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AvastChestInfo that = (AvastChestInfo) o;
        return Objects.equal(itemList, that.itemList) &&
                Objects.equal(revisionChest, that.revisionChest) &&
                Objects.equal(chestTotalItems, that.chestTotalItems);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(itemList, revisionChest, chestTotalItems);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("itemList", itemList)
                .add("revisionChest", revisionChest)
                .add("chestTotalItems", chestTotalItems)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<AvastChestItem> itemList;
        private long revisionChest;
        private Integer chestTotalItems;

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

        public AvastChestInfo build() {
            return new AvastChestInfo(this);
        }
    }
}
