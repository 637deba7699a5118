/*
 * Finds the ids of all groups below a given group that inherit its policy, so they can be treated
 * as sharing its settings. All groups of the company are loaded once. The tree is then walked
 * depth first, starting from the given group. A group is collected only when it inherits policy
 * and its parent is the current node. The walk goes down only through collected groups, so a group
 * that does not inherit cuts off its whole subtree.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class GroupResolver {

    private final GroupService groupService;

    @Inject
    public GroupResolver(GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * Result order is depth first and excludes the group itself; e.g. root R with inheriting child
     * A, A's inheriting child C, and non-inheriting child B with inheriting child D yields [A, C];
     * D is skipped because B broke the chain.
     */
    List<ByteString> resolveGroupsWithInheritedSettings(Group group) {
        ArgumentAssertion.mustNotBeNull(group, "Group");
        List<Group> allGroups = groupService.getByCompany(group.getCompanyId());
        List<Group> inheritedGroups = getInheritedGroups(group, allGroups);
        return inheritedGroups.stream()
                .map(inheritedGroup -> inheritedGroup.getId())
                .collect(Collectors.toList());
    }

    private List<Group> getInheritedGroups(Group root, List<Group> allGroups) {
        List<Group> result = Lists.newArrayList();
        for (Group group : allGroups) {
            if (group.isPolicyInherited() && root.getId().equals(group.getParentGroupId())) {
                result.add(group);
                // Each recursion level gets its own copy of the list without the group just
                // matched, so that group cannot match itself again as a child further down.
                List<Group> subGroups = limitSubGroups(group, allGroups);
                List<Group> children = getInheritedGroups(group, subGroups);
                if (!children.isEmpty()) {
                    result.addAll(children);
                }
            }
        }

        return result;
    }

    private List<Group> limitSubGroups(Group root, List<Group> groups) {
        List<Group> result = Lists.newArrayList(groups);
        // Removal relies on Group equality and drops only the first matching element.
        result.remove(root);
        return result;
    }
}
