/*
 * Persistable, company-scoped summary of a policy: name, description, edit time, an
 * unsaved-changes flag, counts of assigned groups and stations, and three usage projections. The
 * class is annotated as a custom DTO whose primary object is Policy. Copies are made field by
 * field through copy(). equals, hashCode and toString are built with Guava's Objects helpers over
 * all ten of the class's own fields, and equals and hashCode also fold in Persistable's state.
 */
package com.avast.bc.policy.settings.core.model.db;

import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@CustomDto(primaryObject = Policy.class)
@Validable
public class PolicyView extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @Size(max = 255)
    private String name;

    @Size(max = 2048)
    private String description;

    private long editTime;

    private boolean unsavedChanges;

    private long assignedGroups;

    private long assignedStations;

    // Custom projections:
    private long usedByGroups;

    private long usedByStations;

    private boolean usedByRootGroup;

    /**
     * Explicitly zeroes the three projection fields, which are the same values Java gives them by
     * default; every other field starts as null, 0 or false.
     */
    public PolicyView() {
        this.usedByGroups = 0;

        this.usedByStations = 0;

        this.usedByRootGroup = false;
    }

    /**
     * Field-by-field shallow copy that includes the projection fields. The strings and the
     * ByteString are immutable, so neither object can change the other's values through them.
     */
    public PolicyView(final PolicyView other) {
        super(other.id, other.version, other.valid);

        this.companyId = other.companyId;

        this.name = other.name;

        this.description = other.description;

        this.editTime = other.editTime;

        this.unsavedChanges = other.unsavedChanges;

        this.assignedGroups = other.assignedGroups;

        this.assignedStations = other.assignedStations;

        this.usedByGroups = other.usedByGroups;

        this.usedByStations = other.usedByStations;

        this.usedByRootGroup = other.usedByRootGroup;
    }

    @Override
    public PolicyView copy() {
        return new PolicyView(this);
    }

    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(final long editTime) {
        this.editTime = editTime;
    }

    public boolean isUnsavedChanges() {
        return unsavedChanges;
    }

    public void setUnsavedChanges(final boolean unsavedChanges) {
        this.unsavedChanges = unsavedChanges;
    }

    public long getAssignedGroups() {
        return assignedGroups;
    }

    public void setAssignedGroups(final long assignedGroups) {
        this.assignedGroups = assignedGroups;
    }

    public long getAssignedStations() {
        return assignedStations;
    }

    public void setAssignedStations(final long assignedStations) {
        this.assignedStations = assignedStations;
    }

    public long getUsedByGroups() {
        return usedByGroups;
    }

    public void setUsedByGroups(final long usedByGroups) {
        this.usedByGroups = usedByGroups;
    }

    public long getUsedByStations() {
        return usedByStations;
    }

    public void setUsedByStations(final long usedByStations) {
        this.usedByStations = usedByStations;
    }

    public boolean isUsedByRootGroup() {
        return usedByRootGroup;
    }

    public void setUsedByRootGroup(final boolean usedByRootGroup) {
        this.usedByRootGroup = usedByRootGroup;
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode boxes the primitives and hashes them as an array, in the same
        // order that equals compares them. The result is then mixed with Persistable's hash as 31
        // * super + own.
        return 31 * super.hashCode() + Objects.hashCode(this.companyId, this.name, this.description, this.editTime,
                this.unsavedChanges, this.assignedGroups, this.assignedStations, this.usedByGroups, this.usedByStations,
                this.usedByRootGroup);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass never compares equal to a PolicyView.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final PolicyView other = (PolicyView) obj;
        // Objects.equal treats two nulls as equal and compares boxed primitives with equals, so
        // the projection counts take part too. Two views of one policy that differ only in
        // usedByStations, for example 3 versus 4, are not equal.
        return Objects.equal(this.companyId, other.companyId)
            && Objects.equal(this.name, other.name)
            && Objects.equal(this.description, other.description)
            && Objects.equal(this.editTime, other.editTime)
            && Objects.equal(this.unsavedChanges, other.unsavedChanges)
            && Objects.equal(this.assignedGroups, other.assignedGroups)
            && Objects.equal(this.assignedStations, other.assignedStations)
            && Objects.equal(this.usedByGroups, other.usedByGroups)
            && Objects.equal(this.usedByStations, other.usedByStations)
            && Objects.equal(this.usedByRootGroup, other.usedByRootGroup);
    }

    @Override
    public String toString() {
        // Prints only the fields declared here, not id, version or valid; the output looks like
        // PolicyView{companyId=..., name=..., ...}, with nulls shown as null.
        return Objects.toStringHelper(this)
                .add("companyId", companyId)
                .add("name", name)
                .add("description", description)
                .add("editTime", editTime)
                .add("unsavedChanges", unsavedChanges)
                .add("assignedGroups", assignedGroups)
                .add("assignedStations", assignedStations)
                .add("usedByGroups", usedByGroups)
                .add("usedByStations", usedByStations)
                .add("usedByRootGroup", usedByRootGroup)
                .toString();
    }
}
