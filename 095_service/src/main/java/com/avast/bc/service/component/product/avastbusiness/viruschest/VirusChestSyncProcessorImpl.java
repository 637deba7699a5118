/*
 * Computes the add and delete delta between stored and device-reported VirusChest lists, matching
 * entries by ident only. Stored entries are indexed in a map and all of them start in toDelete.
 * Each device entry either clears its match from toDelete or goes to toAdd.
 */
package com.avast.bc.service.component.product.avastbusiness.viruschest;

import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

@Named
public class VirusChestSyncProcessorImpl implements VirusChestSyncProcessor {

    @Override
    public VirusChestSyncContext execute(VirusChestSyncContext context) {
        ArgumentAssertion.mustNotBeNull(context, "context");

        List<VirusChest> toAdd = new ArrayList<>();
        List<VirusChest> toDelete = new ArrayList<>();
        Map<Long, VirusChest> mapSnapshot = new HashMap<>();
        boolean hasUnReads = false;

        if (context.getDbSnapshot() != null) {
            for (VirusChest item : context.getDbSnapshot()) {
                // Keys are idents, so if two stored entries share one ident, the later entry wins
                // for matching.
                mapSnapshot.put(item.getIdent(), item);
            }

            toDelete.addAll(context.getDbSnapshot());
        }

        if (context.getDeviceSnapshot() != null) {
            for (VirusChest incoming : context.getDeviceSnapshot()) {
                if (mapSnapshot.containsKey(incoming.getIdent())) {
                    VirusChest existingItem = mapSnapshot.get(incoming.getIdent());
                    if (existingItem.getUnread() == 1) {
                        hasUnReads = true;
                    }
                    // List.remove drops only the first element equal to the match. Example: stored
                    // A(1) and B(2) with device B and C(3) gives toAdd C, toDelete A, and
                    // hasUnReads true because C is new.
                    toDelete.remove(existingItem);
                } else {
                    toAdd.add(incoming);
                    hasUnReads = true;
                }
            }
        } else if (context.getDbSnapshot() != null) {
            for (VirusChest existingItem : context.getDbSnapshot()) {
                if (existingItem.getUnread() == 1) {
                    hasUnReads = true;
                    break;
                }
            }
        }

        return VirusChestSyncContext.newBuilder(context)
                .withToAdd(toAdd)
                .withToDelete(toDelete)
                .withHasUnReads(hasUnReads)
                .build();
    }
}
