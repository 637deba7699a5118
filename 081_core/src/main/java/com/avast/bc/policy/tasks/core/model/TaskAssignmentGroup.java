/*
 * Models one persisted link between a task instance and a group, holding the owning company, the
 * group, the task instance and two flags. Objects come from the no-argument constructor plus
 * setters, from the copy constructor via copy(), or from the fluent Builder. Only the copy
 * constructor passes id, version and valid to ByteStringPersistable; the other two paths leave
 * them at whatever the base class's no-argument constructor sets. The foreign-key annotations tie
 * companyId to Company and taskInstanceId to TaskInstance.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

/**
 * Represents an assignment of a {@link TaskInstance} to a group.
 */
@Validable
public class TaskAssignmentGroup extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private ByteString groupId;
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskInstanceId;
    /**
     * Set only through setDirectAssignment or the Builder; nothing in this class derives it from
     * the other fields.
     */
    private boolean directAssignment;
    private boolean inheritSubGroupsWithTriggers;

    public TaskAssignmentGroup() {
    }

    /**
     * Copies all five fields and the base identity, so the result keeps the same id and version as
     * src.
     */
    public TaskAssignmentGroup(TaskAssignmentGroup src) {
        super(src.id, src.version, src.valid);
        this.companyId = src.companyId;
        this.groupId = src.groupId;
        this.taskInstanceId = src.taskInstanceId;
        this.directAssignment = src.directAssignment;
        this.inheritSubGroupsWithTriggers = src.inheritSubGroupsWithTriggers;
    }

    /**
     * Takes only the builder's field values and calls no super arguments, so a built object starts
     * without the source identity a copy would carry.
     */
    private TaskAssignmentGroup(Builder builder) {
        this.companyId = builder.companyId;
        this.groupId = builder.groupId;
        this.taskInstanceId = builder.taskInstanceId;
        this.directAssignment = builder.directAssignment;
        this.inheritSubGroupsWithTriggers = builder.inheritSubGroupsWithTriggers;
    }

    /**
     * Implements the base class's copy contract by delegating to the copy constructor, so any new
     * field must be added there too or copies will lose it.
     */
    @Override
    public TaskAssignmentGroup copy() {
        return new TaskAssignmentGroup(this);
    }

    /**
     * Bean validation reads the constraint from this getter, so a null companyId fails validation
     * while the other ids do not.
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(ByteString taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public boolean isDirectAssignment() {
        return directAssignment;
    }

    public void setDirectAssignment(boolean directAssignment) {
        this.directAssignment = directAssignment;
    }

    /**
     * Uses a get prefix on a boolean, unlike isDirectAssignment, so callers and any property
     * mapping must use this exact name.
     */
    public boolean getInheritSubGroupsWithTriggers() {
        return inheritSubGroupsWithTriggers;
    }

    public void setInheritSubGroupsWithTriggers(boolean inheritSubGroupsWithTriggers) {
        this.inheritSubGroupsWithTriggers = inheritSubGroupsWithTriggers;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Plain mutable holder with one with-method per field; omitted booleans default to false and
     * omitted ids to null.
     */
    public static class Builder {
        private ByteString companyId;
        private ByteString groupId;
        private ByteString taskInstanceId;
        private boolean directAssignment;
        private boolean inheritSubGroupsWithTriggers;

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withGroupId(ByteString groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withTaskInstanceId(ByteString taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
            return this;
        }

        public Builder withDirectAssignment(boolean v) {
            this.directAssignment = v;
            return this;
        }

        public Builder withInheritSubGroupsWithTriggers(boolean v) {
            this.inheritSubGroupsWithTriggers = v;
            return this;
        }

        /**
         * Each call creates a new TaskAssignmentGroup from the builder's current values, so one
         * builder can produce several objects.
         */
        public TaskAssignmentGroup build() {
            return new TaskAssignmentGroup(this);
        }
    }
}
