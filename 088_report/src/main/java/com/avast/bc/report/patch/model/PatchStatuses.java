/*
 * Records which patch IDs a device has in each of four states, keeping one set per state so each
 * getter returns a count of distinct patches. add routes a patch ID to the set that matches its
 * computed status.
 */
package com.avast.bc.report.patch.model;

import com.avast.business.patch.api.ComputedStatus;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PatchStatuses {

    /**
     * Sets make repeated reports of the same patch in the same state count once; a patch may still
     * sit in more than one set.
     */
    private Set<UUID> missing = new HashSet<>();
    private Set<UUID> deployed = new HashSet<>();
    private Set<UUID> scheduled = new HashSet<>();
    private Set<UUID> failed = new HashSet<>();

    public static PatchStatuses empty() {
        return new PatchStatuses();
    }

    public int getMissing() {
        return missing.size();
    }

    public int getDeployed() {
        return deployed.size();
    }

    public int getScheduled() {
        return scheduled.size();
    }

    public int getFailed() {
        return failed.size();
    }

    public void addScheduled(UUID patchGuid) {
        scheduled.add(patchGuid);
    }

    public void addDeployed(UUID patchGuid) {
        deployed.add(patchGuid);
    }

    public void addMissing(UUID patchGuid) {
        missing.add(patchGuid);
    }

    public void addFailed(UUID patchGuid) {
        failed.add(patchGuid);
    }

    public void add(UUID patchGuid, ComputedStatus status) {
        // Any status constant outside these four cases falls through and is not recorded, and a
        // null status throws NullPointerException from the switch.
        switch (status) {
            case Scheduled:
                addScheduled(patchGuid);
                break;
            case Deployed:
                addDeployed(patchGuid);
                break;
            case Missing:
                addMissing(patchGuid);
                break;
            case Failed:
                addFailed(patchGuid);
                break;
        }
    }
}
