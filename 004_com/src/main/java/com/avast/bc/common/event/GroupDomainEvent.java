/*
 * Base for group events: takes its company id from the group and keeps the group. The no-argument
 * constructor leaves the group null, so getGroupIdAsString then throws NullPointerException.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Group;
import com.avast.bc.util.assertion.ArgumentAssertion;

public abstract class GroupDomainEvent extends CompanyEvent {

    private Group group;

    public GroupDomainEvent(Group group) {
        super(group.getCompanyId());
        ArgumentAssertion.mustNotBeNull(group, "group");
        this.group = group;
    }

    public GroupDomainEvent() {
        super();
    }

    public final Group getGroup() {
        return group;
    }

    public final String getGroupIdAsString() {
        return this.group.getIdAsString();
    }
}
