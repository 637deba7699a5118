package com.avast.bc.service.component.product.avastbusiness.viruschest;

/**
 * Diff step between what a station reports and what is stored. Items are matched by ident only.
 */
public interface VirusChestSyncProcessor {

    /**
     * Compares the device snapshot of VirusChest entities with the database snapshot. Every device entity
     * that does NOT exist in the database snapshot is put to the toAdd list.
     *
     * Every database entity that is missing in the device snapshot is put to the toDelete list, meaning
     * it was removed from the station.
     *
     * The hasUnReads flag is set if any entity is added or if any matching database entity is unread
     * (or, without a device snapshot, if any database entity is unread).
     *
     * @param context containing current and new snapshot of VirusChest to be compared
     * @return calculated delta of VirusChests (toAdd list, toDelete list)
     */
    VirusChestSyncContext execute(VirusChestSyncContext context);
}
