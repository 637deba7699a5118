package com.avast.bc.masteragent;

import com.avast.bc.group.model.Group;
import com.google.protobuf.ByteString;

/**
 * Keeps mirror exclusion consistent across a group, its descendant groups and their stations after
 * a group is moved or its own setting changes.
 */
public interface BcMirrorExclusionService {

    /**
     * When a group is moved after a parent group is changed or right after update of group
     * fixes the mirror exclusion on the group.
     *
     * Algorithm:
     * - As a first step it sets the group-level mirror exclusion
     * - As a second step it sets mirror exclusion of all stations in the group
     *
     * @param group
     *  Modified group (target of move)
     *
     * @param newParentId
     *  Group which should become parent for target
     */
    void solveMirrorExclusionOnGroupMove(Group group, ByteString newParentId);

    /**
     * When a group is changed solves mirror exclusion
     *
     * @param existingGroup
     *  Existing group
     * @param updatedGroup
     *  Updated version of existing group
     */
    void solveMirrorExclusionOnGroupUpdate(Group existingGroup, Group updatedGroup);
}
