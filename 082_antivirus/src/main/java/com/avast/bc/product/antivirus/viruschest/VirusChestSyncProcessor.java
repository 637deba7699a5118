package com.avast.bc.product.antivirus.viruschest;

/**
 * Processor to compute {@link VirusChestSyncContext} that contains toDelete, toAdd and hasUnReads list that represent
 * changes between two snapshots of VirusChest. Taken from database and from device.
 */
public interface VirusChestSyncProcessor {
    /**
     * Calculates the changes between the database and device snapshots.
     *
     * @param virusChestSyncContext Original {@link VirusChestSyncContext} with dbSnapshot and deviceSnapshot
     * @return {@link VirusChestSyncContext} with toDelete, toAdd and hasUnReads calculated
     */
    VirusChestSyncContext execute(VirusChestSyncContext virusChestSyncContext);
}
