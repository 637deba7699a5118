/*
 * Base class for group events. It keeps the group and passes the group's company id up to
 * CompanyEvent.
 */
package com.avast.bc.group.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.group.model.Group;
import com.avast.bc.util.assertion.ArgumentAssertion;

public abstract class GroupDomainEvent extends CompanyEvent {

    private Group group;

    public GroupDomainEvent(Group group) {
        super(group.getCompanyId());

        ArgumentAssertion.mustNotBeNull(group, "group");

        this.group = group;
    }

    /**
     * Leaves group null, so getGroup returns null for instances built through this constructor.
     */
    public GroupDomainEvent() {
        // do nothing
    }

    public final Group getGroup() {
        return group;
    }

    public final String getGroupIdAsString() {
        return group.getIdAsString();
    }

}
