/*
 * Compares the database and device chest snapshots by ident. toDelete is every database item
 * without a device counterpart, and toAdd is every device item without a database counterpart.
 * hasUnReads is true if any item is new or any matched database item has unread equal to 1.
 * Example: db {1 read, 2 unread} and device {2, 3} give toDelete [1], toAdd [3] and hasUnReads
 * true. The result is built from a copy of the input, so both snapshots are kept.
 */
package com.avast.bc.product.antivirus.viruschest;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

@Named
public class VirusChestSyncProcessorImpl implements VirusChestSyncProcessor {
    @Override
    public VirusChestSyncContext execute(VirusChestSyncContext virusChestSyncContext) {
        ArgumentAssertion.mustNotBeNull(virusChestSyncContext, "context");

        List<VirusChest> toAdd = new ArrayList<>();
        List<VirusChest> toDelete = new ArrayList<>();
        Map<Long, VirusChest> mapSnapshot = new HashMap<>();
        boolean hasUnReads = false;

        if (virusChestSyncContext.getDbSnapshot() != null) {

            for (VirusChest item : virusChestSyncContext.getDbSnapshot()) {
                // If two database items share an ident, the later one wins in the map.
                mapSnapshot.put(item.getIdent(), item);
            }

            // toDelete starts as every database item, and matches are removed from it below.
            toDelete.addAll(virusChestSyncContext.getDbSnapshot());
        }

        if (virusChestSyncContext.getDeviceSnapshot() != null) {
            for (VirusChest incoming : virusChestSyncContext.getDeviceSnapshot()) {
                if (mapSnapshot.containsKey(incoming.getIdent())) {
                    final VirusChest existingItem = mapSnapshot.get(incoming.getIdent());

                    if (existingItem.getUnread() == 1) {
                        hasUnReads = true;
                    }

                    // List.remove drops the first entry equal to the matched database item.
                    toDelete.remove(existingItem);
                } else {
                    toAdd.add(incoming);
                    // A newly seen item always counts as unread.
                    hasUnReads = true;
                }
            }
        } else if (virusChestSyncContext.getDbSnapshot() != null) {
            // Without a device snapshot nothing is added, every database item stays in toDelete,
            // and only the stored unread flags decide hasUnReads.
            for (VirusChest existingItem : virusChestSyncContext.getDbSnapshot()) {
                if (existingItem.getUnread() == 1) {
                    hasUnReads = true;
                    break;
                }
            }
        }

        return VirusChestSyncContext.newBuilder(virusChestSyncContext)
                .withToAdd(toAdd)
                .withToDelete(toDelete)
                .withHasUnReads(hasUnReads)
                .build();
    }
}
