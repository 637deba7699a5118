/*
 * Holds a list of region items and the selected item, with value equality over both.
 */
package com.avast.bc.common.model.web;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

public class RegionInfo {

    private final List<RegionItem> regionItems = Lists.newArrayList();
    private final RegionItem selectedRegionItem;

    /**
     * The items are copied into an internal list, so later changes to the caller's list do not
     * reach this object; a null list throws when addAll runs.
     */
    public RegionInfo(List<RegionItem> regionItems, RegionItem selectedRegionItem) {
        this.regionItems.addAll(regionItems);
        this.selectedRegionItem = selectedRegionItem;
    }

    public RegionItem getSelectedRegionItem() {
        return selectedRegionItem;
    }

    /**
     * Returns a new copy on each call, so callers may modify the result without affecting this
     * object.
     */
    public List<RegionItem> getRegionItems() {
        return Lists.newArrayList(regionItems);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RegionInfo that = (RegionInfo) o;

        if (regionItems != null ? !regionItems.equals(that.regionItems) : that.regionItems != null) {
            return false;
        }
        if (selectedRegionItem != null ? !selectedRegionItem.equals(that.selectedRegionItem) : that.selectedRegionItem != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both hashes with the usual 31 multiplier over the same fields that equals
        // compares, so equal objects hash alike.
        int result = regionItems != null ? regionItems.hashCode() : 0;
        result = 31 * result + (selectedRegionItem != null ? selectedRegionItem.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("regionItems", regionItems)
                .add("selectedRegionItem", selectedRegionItem)
                .toString();
    }
}
