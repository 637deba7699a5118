/*
 * Links a task instance to a group within one company, recording whether the assignment is direct
 * and whether sub-groups with triggers inherit it. Instances come from the no-argument constructor
 * plus setters, from the Builder, or from copy. Only copy carries Persistable's id, version and
 * valid across. The class is marked for validation, and the company getter carries a constraint
 * that validation checks.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class TaskAssignmentGroup extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;

    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskInstanceId;

    /**
     * Both flags default to false, here and in Builder.
     */
    private boolean directAssignment;

    private boolean inheritSubGroupsWithTriggers;

    public TaskAssignmentGroup() {
    }

    /**
     * Copies the persistence fields and all five of this class's own fields, so a copy stands for
     * the same stored assignment. ByteString ids are immutable, so the two objects can share them
     * without affecting each other.
     */
    public TaskAssignmentGroup(final TaskAssignmentGroup t) {
        super(t.id, t.version, t.valid);

        this.companyId = t.companyId;
        this.groupId = t.groupId;
        this.taskInstanceId = t.taskInstanceId;
        this.directAssignment = t.directAssignment;
        this.inheritSubGroupsWithTriggers = t.inheritSubGroupsWithTriggers;
    }

    /**
     * Private, so outside code reaches it only through Builder.build. It leaves Persistable's
     * fields to that class's no-argument constructor, so a built object carries no id from
     * anywhere.
     */
    private TaskAssignmentGroup(final Builder builder) {
        this.companyId = builder.companyId;
        this.groupId = builder.groupId;
        this.taskInstanceId = builder.taskInstanceId;
        this.directAssignment = builder.directAssignment;
        this.inheritSubGroupsWithTriggers = builder.inheritSubGroupsWithTriggers;
    }

    /**
     * Returns the concrete type, so callers of copy on this class need no cast.
     */
    @Override
    public TaskAssignmentGroup copy() {
        return new TaskAssignmentGroup(this);
    }

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(final ByteString groupId) {
        this.groupId = groupId;
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(final ByteString taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public boolean isDirectAssignment() {
        return directAssignment;
    }

    public void setDirectAssignment(final boolean directAssignment) {
        this.directAssignment = directAssignment;
    }

    public boolean getInheritSubGroupsWithTriggers() {
        return inheritSubGroupsWithTriggers;
    }

    public void setInheritSubGroupsWithTriggers(final boolean inheritSubGroupsWithTriggers) {
        this.inheritSubGroupsWithTriggers = inheritSubGroupsWithTriggers;
    }

    /**
     * Each with call stores one value and returns this builder. Unset ids stay null, and unset
     * flags stay false in the built object.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ByteString companyId;
        private ByteString groupId;
        private ByteString taskInstanceId;
        private boolean directAssignment;
        private boolean inheritSubGroupsWithTriggers;

        public Builder withCompanyId(final ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withGroupId(final ByteString groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withTaskInstanceId(final ByteString taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
            return this;
        }

        public Builder withDirectAssignment(final boolean directAssignment) {
            this.directAssignment = directAssignment;
            return this;
        }

        public Builder withInheritSubGroupsWithTriggers(final boolean inheritSubGroupsWithTriggers) {
            this.inheritSubGroupsWithTriggers = inheritSubGroupsWithTriggers;
            return this;
        }

        public TaskAssignmentGroup build() {
            return new TaskAssignmentGroup(this);
        }

    }

}
