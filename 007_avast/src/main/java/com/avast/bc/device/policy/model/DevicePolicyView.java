/*
 * A listing-style view of a device policy, tied by @CustomDto to DevicePolicyRecord as its primary
 * object. It carries name, company, edit time, an unsaved-changes flag and counts of assigned and
 * using groups and devices. The company id is declared through @ForeignObjectProperty as referring
 * to a Company. equals and hashCode combine the base class's identity with every field declared
 * here, and toString prints both ids through IdUtil.idAsString. The public constructor leaves
 * fields at their defaults for population through setters. Instances are duplicated through copy()
 * and a private copy constructor.
 */
package com.avast.bc.device.policy.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

@CustomDto(primaryObject = DevicePolicyRecord.class)
public class DevicePolicyView extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Marks companyId as a reference to a Company object for the persistence layer.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private /*non-final*/ ByteString companyId;

    private /*non-final*/ String name;

    private long editTime;
    private boolean unsavedChanges;

    /**
     * Counts are longs with no bounds checked here; setters accept any value, including negatives.
     */
    private long assignedGroups;
    private long assignedDevices;

    /**
     * These explicit initialisers equal the Java defaults, so a view with no usage data reports
     * zero users and no root-group use.
     */
    private long usedByGroups = 0;
    private long usedByDevices = 0;
    private boolean usedByRootGroup = false;

    public DevicePolicyView() {
    }

    /**
     * The constructor does copy all nine fields declared in this class. Id, version and valid are
     * handed to the base constructor instead, which the inspection does not see.
     */
    @SuppressWarnings("CopyConstructorMissesField")
    private DevicePolicyView(DevicePolicyView that) {
        super(that.id, that.version, that.valid);
        this.companyId = that.companyId;
        this.name = that.name;
        this.editTime = that.editTime;
        this.unsavedChanges = that.unsavedChanges;
        this.assignedGroups = that.assignedGroups;
        this.assignedDevices = that.assignedDevices;
        this.usedByGroups = that.usedByGroups;
        this.usedByDevices = that.usedByDevices;
        this.usedByRootGroup = that.usedByRootGroup;
    }

    @Override
    public DevicePolicyView copy() {
        return new DevicePolicyView(this);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public boolean isUnsavedChanges() {
        return unsavedChanges;
    }

    public void setUnsavedChanges(boolean unsavedChanges) {
        this.unsavedChanges = unsavedChanges;
    }

    public long getAssignedGroups() {
        return assignedGroups;
    }

    public void setAssignedGroups(long assignedGroups) {
        this.assignedGroups = assignedGroups;
    }

    public long getAssignedDevices() {
        return assignedDevices;
    }

    public void setAssignedDevices(long assignedDevices) {
        this.assignedDevices = assignedDevices;
    }

    public long getUsedByGroups() {
        return usedByGroups;
    }

    public void setUsedByGroups(long usedByGroups) {
        this.usedByGroups = usedByGroups;
    }

    public long getUsedByDevices() {
        return usedByDevices;
    }

    public void setUsedByDevices(long usedByDevices) {
        this.usedByDevices = usedByDevices;
    }

    public boolean isUsedByRootGroup() {
        return usedByRootGroup;
    }

    public void setUsedByRootGroup(boolean usedByRootGroup) {
        this.usedByRootGroup = usedByRootGroup;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DevicePolicyView)) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        DevicePolicyView that = (DevicePolicyView) obj;
        // Primitives are compared with ==. companyId and name go through Objects.equals, so two
        // nulls count as equal.
        return getEditTime() == that.getEditTime() &&
                isUnsavedChanges() == that.isUnsavedChanges() &&
                getAssignedGroups() == that.getAssignedGroups() &&
                getAssignedDevices() == that.getAssignedDevices() &&
                getUsedByGroups() == that.getUsedByGroups() &&
                getUsedByDevices() == that.getUsedByDevices() &&
                isUsedByRootGroup() == that.isUsedByRootGroup() &&
                Objects.equals(getCompanyId(), that.getCompanyId()) &&
                Objects.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        // Hashes super.hashCode plus exactly the fields compared in equals, so equal views always
        // hash alike.
        return Objects.hash(super.hashCode(), getCompanyId(), getName(), getEditTime(), isUnsavedChanges(), getAssignedGroups(), getAssignedDevices(), getUsedByGroups(), getUsedByDevices(), isUsedByRootGroup());
    }

    @Override
    public String toString() {
        // Ids are passed through IdUtil.idAsString rather than printed as raw ByteString objects.
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("companyId", IdUtil.idAsString(companyId))
                .add("name", name)
                .add("editTime", editTime)
                .add("unsavedChanges", unsavedChanges)
                .add("assignedGroups", assignedGroups)
                .add("assignedDevices", assignedDevices)
                .add("usedByGroups", usedByGroups)
                .add("usedByDevices", usedByDevices)
                .add("usedByRootGroup", usedByRootGroup)
                .toString();
    }
}
