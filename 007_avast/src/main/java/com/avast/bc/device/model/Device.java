/*
 * Holds one managed device as a mutable persistent record with its company, group and policy
 * references, naming, status, platform and OS details, agent and restart flags, network data,
 * last-seen time, registration instant and health. The three ByteString references carry
 * ForeignObjectProperty annotations pointing at Company, Group and DevicePolicyRecord. The Size
 * limits on name and label are Bean Validation constraints. copy() goes through the copy
 * constructor, and equals, hashCode and toString each cover all twenty fields on top of the
 * base-class state, so a new field has to be added to all four places.
 */
package com.avast.bc.device.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.group.model.Group;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

import java.time.Instant;

import javax.validation.constraints.Size;

@Validable
public class Device
    extends ByteStringPersistable
    implements BelongsToCompany
{

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Group.class)
    private ByteString groupId;

    @ForeignObjectProperty(foreignClass = DevicePolicyRecord.class)
    private ByteString devicePolicyId;

    private boolean policyInherited;

    @Size(max = 255)
    private String name; // DeviceName
    /**
     * label may be null, but an empty string breaks min = 1; getLabelOrName falls back to name in
     * both cases.
     */
    @Size(min = 1, max = 520)
    private String label; // DeviceLabel

    private DeviceStatus status;

    private DevicePlatform platform;
    private DeviceOs os;

    private boolean agent;
    /**
     * Boxed, so it has three states: true, false and null; isRestartRequired returns it as is, and
     * unboxing a null value throws NullPointerException.
     */
    private Boolean restartRequired;
    private String netGroup;
    /**
     * Boxed: stays null on a new Device until setLastSeen is called, after which that setter never
     * leaves it null.
     */
    private Long lastSeen;
    private Instant registration;
    private String wanIpAddress;
    private DeviceHealth health;
    private String osDisplay;
    private String osBuild;
    private String osInternalVersion;
    private boolean osUnsupported;

    /**
     * Leaves every field at its default: null references and false booleans.
     */
    public Device()
    {
    }

    /**
     * Passes id, version and validity to ByteStringPersistable; all device fields stay unset.
     */
    public Device(ByteString id, long version, boolean valid)
    {
        super(id, version, valid);
    }

    /**
     * copy constructor, used by {@link #copy()}
     */
    public Device(Device sourceDevice)
    {
        // Reads the base fields directly, and every assignment copies references, so the copy
        // shares the same DeviceHealth object and the same immutable ByteString and Instant values
        // as the source.
        super(sourceDevice.id, sourceDevice.version, sourceDevice.valid);
        this.companyId = sourceDevice.companyId;
        this.groupId = sourceDevice.groupId;
        this.devicePolicyId = sourceDevice.devicePolicyId;
        this.policyInherited = sourceDevice.policyInherited;
        this.name = sourceDevice.name;
        this.label = sourceDevice.label;
        this.status = sourceDevice.status;
        this.platform = sourceDevice.platform;
        this.os = sourceDevice.os;
        this.agent = sourceDevice.agent;
        this.restartRequired = sourceDevice.restartRequired;
        this.netGroup = sourceDevice.netGroup;
        // The direct field copy bypasses setLastSeen, so a null lastSeen stays null in the copy.
        this.lastSeen = sourceDevice.lastSeen;
        this.registration = sourceDevice.registration;
        this.wanIpAddress = sourceDevice.wanIpAddress;
        this.health = sourceDevice.health;
        this.osDisplay = sourceDevice.osDisplay;
        this.osBuild = sourceDevice.osBuild;
        this.osInternalVersion = sourceDevice.osInternalVersion;
        this.osUnsupported = sourceDevice.osUnsupported;
    }

    public ByteString getCompanyId()
    {
        return companyId;
    }

    public void setCompanyId(ByteString companyId)
    {
        this.companyId = companyId;
    }

    public ByteString getGroupId()
    {
        return groupId;
    }

    public void setGroupId(ByteString groupId)
    {
        this.groupId = groupId;
    }

    public ByteString getDevicePolicyId()
    {
        return devicePolicyId;
    }

    public void setDevicePolicyId(ByteString devicePolicyId)
    {
        this.devicePolicyId = devicePolicyId;
    }

    public boolean isPolicyInherited()
    {
        return policyInherited;
    }

    public void setPolicyInherited(boolean policyInherited)
    {
        this.policyInherited = policyInherited;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public DevicePlatform getPlatform()
    {
        return platform;
    }

    public void setPlatform(DevicePlatform platform)
    {
        this.platform = platform;
    }

    public DeviceOs getOs()
    {
        return os;
    }

    public void setOs(DeviceOs os)
    {
        this.os = os;
    }

    /**
     * getAgent and hasAgent return the same field.
     */
    public boolean getAgent()
    {
        return agent;
    }

    public boolean hasAgent()
    {
        return agent;
    }

    public void setAgent(boolean agent)
    {
        this.agent = agent;
    }

    public DeviceStatus getStatus()
    {
        return status;
    }

    public void setStatus(DeviceStatus status)
    {
        this.status = status;
    }

    public String getNetGroup()
    {
        return netGroup;
    }

    public void setNetGroup(String netGroup)
    {
        this.netGroup = netGroup;
    }

    public Boolean isRestartRequired()
    {
        return restartRequired;
    }

    public void setRestartRequired(Boolean restartRequired)
    {
        this.restartRequired = restartRequired;
    }

    public Long getLastSeen()
    {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen)
    {

        // A null argument is stored as 0L, so setLastSeen(null) followed by getLastSeen() returns
        // 0, not null.
        if (lastSeen != null)
        {
            this.lastSeen = lastSeen;
        }
        else
        {
            this.lastSeen = 0L;
        }
    }

    public Instant getRegistration()
    {
        return registration;
    }

    public void setRegistration(Instant registration)
    {
        this.registration = registration;
    }

    public String getWanIpAddress()
    {
        return wanIpAddress;
    }

    public void setWanIpAddress(String wanIpAddress)
    {
        this.wanIpAddress = wanIpAddress;
    }

    public DeviceHealth getHealth()
    {
        return health;
    }

    public void setHealth(DeviceHealth health)
    {
        this.health = health;
    }

    public String getOsDisplay()
    {
        return osDisplay;
    }

    /**
     * The three OS detail setters return this so they can be chained, e.g.
     * device.setOsDisplay(d).setOsBuild(b); the other setters return void.
     */
    public Device setOsDisplay(String osDisplay)
    {
        this.osDisplay = osDisplay;
        return this;
    }

    public String getOsBuild()
    {
        return osBuild;
    }

    public Device setOsBuild(String osBuild)
    {
        this.osBuild = osBuild;
        return this;
    }

    public String getOsInternalVersion()
    {
        return osInternalVersion;
    }

    public Device setOsInternalVersion(String osInternalVersion)
    {
        this.osInternalVersion = osInternalVersion;
        return this;
    }

    public String getLabelOrName()
    {
        String label = getLabel();

        // Strings.isNullOrEmpty treats null and "" alike: label "Reception" gives "Reception",
        // while label "" or null with name "PC-01" gives "PC-01"; if the label is empty the result
        // is name, which may itself be null.
        if (Strings.isNullOrEmpty(label))
        {
            return getName();
        }

        return label;
    }

    public boolean isOsUnsupported()
    {
        return osUnsupported;
    }

    public void setOsUnsupported(boolean osUnsupported)
    {
        this.osUnsupported = osUnsupported;
    }

    @Override
    public Device copy()
    {
        // Returns a new instance built by the copy constructor, so it is shallow in the same way.
        return new Device(this);
    }

    @Override
    public int hashCode()
    {
        // Starts from the base hash and mixes in Guava's Objects.hashCode over all twenty fields
        // with the usual 31 multiplier; booleans are autoboxed for the varargs call.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result +
                 Objects.hashCode(companyId,
                     groupId,
                     devicePolicyId,
                     policyInherited,
                     name,
                     label,
                     status,
                     platform,
                     os,
                     agent,
                     restartRequired,
                     netGroup,
                     lastSeen,
                     registration,
                     wanIpAddress,
                     health,
                     osDisplay,
                     osBuild,
                     osInternalVersion,
                     osUnsupported);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Compares with getClass, not instanceof, so a subclass instance is never equal to a plain
        // Device and equality stays symmetric.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        // The base comparison runs before the field checks, so two devices with equal fields but
        // different base state are unequal.
        if (!super.equals(obj))
        {
            return false;
        }

        Device other = (Device) obj;
        // Objects.equal is null-safe, so two null labels or two null lastSeen values count as
        // equal.
        return Objects.equal(this.companyId, other.companyId) &&
               Objects.equal(this.groupId, other.groupId) &&
               Objects.equal(this.devicePolicyId, other.devicePolicyId) &&
               Objects.equal(this.policyInherited, other.policyInherited) &&
               Objects.equal(this.name, other.name) &&
               Objects.equal(this.label, other.label) &&
               Objects.equal(this.status, other.status) &&
               Objects.equal(this.platform, other.platform) &&
               Objects.equal(this.os, other.os) &&
               Objects.equal(this.agent, other.agent) &&
               Objects.equal(this.restartRequired, other.restartRequired) &&
               Objects.equal(this.netGroup, other.netGroup) &&
               Objects.equal(this.lastSeen, other.lastSeen) &&
               Objects.equal(this.registration, other.registration) &&
               Objects.equal(this.wanIpAddress, other.wanIpAddress) &&
               Objects.equal(this.health, other.health) &&
               Objects.equal(this.osDisplay, other.osDisplay) &&
               Objects.equal(this.osBuild, other.osBuild) &&
               Objects.equal(this.osInternalVersion, other.osInternalVersion) &&
               Objects.equal(this.osUnsupported, other.osUnsupported);
    }

    @Override
    public String toString()
    {
        // ID fields are rendered through IdUtil.idAsString instead of the default ByteString form;
        // wanIpAddress is printed under the key ipAddress.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("groupId", IdUtil.idAsString(groupId))
                .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
                .add("policyInherited", policyInherited)
                .add("name", name)
                .add("label", label)
                .add("status", status)
                .add("platform", platform)
                .add("os", os)
                .add("agent", agent)
                .add("restartRequired", restartRequired)
                .add("netGroup", netGroup)
                .add("lastSeen", lastSeen)
                .add("registration", registration)
                .add("ipAddress", wanIpAddress)
                .add("health", health)
                .add("osDisplay", osDisplay)
                .add("osBuild", osBuild)
                .add("osInternalVersion", osInternalVersion)
                .add("osUnsupported", osUnsupported)
                .toString();
    }

}
