/*
 * Device record exchanged as JSON with snake_case names and null fields left out, converted to and
 * from the domain Agent. of copies an Agent's fields, gives fixed defaults to the ids and flags an
 * Agent lacks, and leaves the token out; uncensoredOf adds the token. toAgent goes the other way:
 * it resolves the status and operating system ids and, for MAC devices, reshapes the os display
 * and build strings. merge fills only the fields that are still null from another instance.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentStatus;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgentDevice {

    private final static transient Logger LOGGER = LoggerFactory.getLogger(AgentDevice.class);

    /**
     * Finds a word of 1 to 64 word characters followed by a space and three number groups,
     * capturing the word as name; used by extractMacOsDisplay.
     */
    private static final Pattern MAC_OS_DISPLAY_PATTERN = Pattern.compile("(?<name>\\w{1,64}) \\d{1,8}.\\d{1,8}.\\d{1,8}");
    /**
     * Same shape as the display pattern, but captures the three number groups as version; used by
     * extractMacOsBuild.
     */
    private static final Pattern MAC_OS_BUILD_PATTERN = Pattern.compile("\\w{1,64} (?<version>\\d{1,8}.\\d{1,8}.\\d{1,8})");

    /**
     * Copied from the Agent's getAgentId in of and passed back as the first Agent constructor
     * argument in toAgent.
     */
    private Integer id;
    /**
     * UUID text form of the Agent's byte id; toAgent does not carry it back.
     */
    private String deviceUid;
    private Integer accountId;
    private Integer policyId;
    private Integer deviceTypeId;
    private Integer operatingSystemId;
    /**
     * Resolved back to an AgentStatus in toAgent; a null id gives a null status.
     */
    private Integer deviceStatusId;
    private String name;
    private String description;
    private String comment;
    private String cclId;
    /**
     * Set only by uncensoredOf or the setter; toAgent passes it back to the Agent.
     */
    private String token;
    private Integer timezoneId;
    private String manufacturer;
    private String domain;
    private String wanIp;

    private Integer deviceGroupId;
    private Boolean isMaster;
    private Boolean allowRemoteConnection;
    private Boolean deviceDetectionEnabled;
    private Boolean resetServicesFromInvite;
    private Integer installInviteId;

    /**
     * Null unless set; getNics hides that by returning an empty list.
     */
    private List<Nic> nics;

    private String osDisplay;
    private String osBuild;
    private String osInternalVersion;
    private String midex;
    private String serialNumber;

    public static AgentDevice of(Agent agent) {
        ArgumentAssertion.mustNotBeNull(agent, "agent");
        // The status is checked too, because getStatus().getId() is dereferenced below.
        ArgumentAssertion.mustNotBeNull(agent.getStatus(), "agent.getStatus()");

        AgentDevice agentDevice = new AgentDevice();
        agentDevice.setId(agent.getAgentId());
        agentDevice.setDeviceStatusId(agent.getStatus().getId());
        agentDevice.setName(agent.getName());
        // The Agent's id bytes are converted to a UUID and stored as its string form.
        agentDevice.setDeviceUid(UUIDByteStringMapper.byteStringToUUID(agent.getId()).toString());
        agentDevice.setIsMaster(agent.getMirror());
        agentDevice.setWanIp(agent.getWanIp());
        agentDevice.setCclId(agent.getUniqueId());
        agentDevice.setDomain(agent.getNetGroup());
        agentDevice.setOperatingSystemId(agent.getOsId());
        agentDevice.setManufacturer(agent.getManufacturer());
        agentDevice.setDescription(agent.getDescription());
        agentDevice.setComment(agent.getComment());

        agentDevice.setOsDisplay(agent.getOsDisplay());
        agentDevice.setOsBuild(agent.getOsBuild());
        agentDevice.setOsInternalVersion(agent.getOsInternalVersion());
        agentDevice.setMidex(agent.getMidex());
        agentDevice.setSerialNumber(agent.getSerialNumber());

        // These values do not come from the Agent: every device built here gets these three flags
        // and id 1 for account, device group, install invite, policy and device type. Timezone,
        // nics and token stay null.
        agentDevice.setAllowRemoteConnection(true);
        agentDevice.setDeviceDetectionEnabled(false);
        agentDevice.setResetServicesFromInvite(false);
        agentDevice.setAccountId(1);
        agentDevice.setDeviceGroupId(1);
        agentDevice.setInstallInviteId(1);
        agentDevice.setPolicyId(1);
        agentDevice.setDeviceTypeId(1);

        return agentDevice;
    }

    /**
     * Same as of, with the Agent's token copied in; of leaves the token null, so it is omitted
     * from the JSON.
     */
    public static AgentDevice uncensoredOf(Agent agent) {
        AgentDevice agentDevice = AgentDevice.of(agent);
        agentDevice.setToken(agent.getToken());
        return agentDevice;
    }

    public Agent toAgent(boolean platformIsRequired) {
        AgentStatus agentStatus = null;

        // A null status id leaves the Agent status null rather than failing.
        if (deviceStatusId != null) {
            agentStatus = AgentStatus.of(deviceStatusId);
        }

        DevicePlatform devicePlatform = null;
        DeviceOs deviceOs = null;
        if (operatingSystemId != null) {
            // An id unknown to AgentOperatingSystem leaves both platform and os null, but the raw
            // operatingSystemId is still passed to the Agent.
            Optional<AgentOperatingSystem> agentOperatingSystem = AgentOperatingSystem.fromOsId(operatingSystemId);
            if (agentOperatingSystem.isPresent()) {
                devicePlatform = agentOperatingSystem.get().getOperatingSystem().getPlatform();
                deviceOs = agentOperatingSystem.get().getOperatingSystem();
            }
        }

        // The WIN fallback sets only the platform, and deviceOs stays null; without
        // platformIsRequired an unknown os gives a null platform.
        if (devicePlatform == null && platformIsRequired) {
            LOGGER.info("Got unsupported operating system id [{}] from a CC agent with id [{}], using WIN as default.", operatingSystemId, id);
            devicePlatform = DevicePlatform.WIN;
        }

        String formattedOsDisplay = osDisplay;
        String formattedOsBuild = osBuild;
        // Only MAC devices are reshaped; for any other platform, or a null one, display and build
        // pass through unchanged.
        if (devicePlatform == DevicePlatform.MAC) {
            formattedOsDisplay = extractMacOsDisplay(osDisplay, osBuild);
            formattedOsBuild = extractMacOsBuild(osDisplay, osBuild);
        }

        // Argument order must match the Agent constructor; deviceUid, timezone, device type,
        // account, policy, group, nics and the flag fields are not carried over.
        return new Agent(id, token, name, agentStatus, isMaster, devicePlatform, deviceOs, operatingSystemId,
                wanIp, cclId, domain, description, comment, manufacturer, formattedOsDisplay,
                formattedOsBuild, osInternalVersion, midex, serialNumber);
    }

    /**
     * Example: osDisplay "macOS 14.2.1" with osBuild "23C71" gives "macOS 23C71", the name from
     * the display plus the build. With a null osBuild the result is just "macOS"; a display that
     * does not match is returned as is.
     */
    private String extractMacOsDisplay(String osDisplay, String osBuild) {
        if (osDisplay == null) {
            return osDisplay;
        }

        Matcher matcher = MAC_OS_DISPLAY_PATTERN.matcher(osDisplay);
        if (!matcher.find()) {
            return osDisplay;
        }
        // A null build adds nothing, so the result is the bare name rather than one ending in the
        // text null.
        String osBuildSuffix = osBuild == null ? "" : " " + osBuild;
        return matcher.group("name") + osBuildSuffix;
    }

    /**
     * Example: osDisplay "macOS 14.2.1" gives "14.2.1", so after toAgent the version sits in the
     * build slot and the old build moves into the display. A null or non-matching display keeps
     * the original osBuild.
     */
    private String extractMacOsBuild(String osDisplay, String osBuild) {
        if (osDisplay == null) {
            return osBuild;
        }

        Matcher matcher = MAC_OS_BUILD_PATTERN.matcher(osDisplay);
        return matcher.find() ? matcher.group("version") : osBuild;
    }

    /**
     * Fills each listed field only when it is null here, so values already set always win over the
     * argument's. id, token, deviceStatusId, isMaster and nics are never taken from the argument,
     * which must not be null because its getters are called.
     */
    public void merge(AgentDevice agentDevice) {
        if (name == null) {
            name = agentDevice.getName();
        }
        if (comment == null) {
            comment = agentDevice.getComment();
        }
        if (description == null) {
            description = agentDevice.getDescription();
        }
        if (manufacturer == null) {
            manufacturer = agentDevice.getManufacturer();
        }
        if (domain == null) {
            domain = agentDevice.getDomain();
        }
        if (wanIp == null) {
            wanIp = agentDevice.getWanIp();
        }
        if (timezoneId == null) {
            timezoneId = agentDevice.getTimezoneId();
        }
        if (cclId == null) {
            cclId = agentDevice.getCclId();
        }
        if (deviceTypeId == null) {
            deviceTypeId = agentDevice.getDeviceTypeId();
        }
        if (operatingSystemId == null) {
            operatingSystemId = agentDevice.getOperatingSystemId();
        }

        if (osDisplay == null) {
            osDisplay = agentDevice.getOsDisplay();
        }
        if (osBuild == null) {
            osBuild = agentDevice.getOsBuild();
        }
        if (osInternalVersion == null) {
            osInternalVersion = agentDevice.getOsInternalVersion();
        }
        if (midex == null) {
            midex = agentDevice.getMidex();
        }
        if (serialNumber == null) {
            serialNumber = agentDevice.getSerialNumber();
        }
    }

    public Integer getId() {
        return id;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Integer getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public Integer getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public Integer getOperatingSystemId() {
        return operatingSystemId;
    }

    public void setOperatingSystemId(Integer operatingSystemId) {
        this.operatingSystemId = operatingSystemId;
    }

    public Integer getDeviceStatusId() {
        return deviceStatusId;
    }

    public void setDeviceStatusId(Integer deviceStatusId) {
        this.deviceStatusId = deviceStatusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCclId() {
        return cclId;
    }

    public void setCclId(String cclId) {
        this.cclId = cclId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(Integer timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * getMaster and getIsMaster both read isMaster, and setMaster and setIsMaster both write it.
     */
    public Boolean getMaster() {
        return isMaster;
    }

    public void setMaster(Boolean master) {
        isMaster = master;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getWanIp() {
        return wanIp;
    }

    public void setWanIp(String wanIp) {
        this.wanIp = wanIp;
    }

    public Integer getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(Integer deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public Boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(Boolean isMaster) {
        this.isMaster = isMaster;
    }

    public Boolean getAllowRemoteConnection() {
        return allowRemoteConnection;
    }

    public void setAllowRemoteConnection(Boolean allowRemoteConnection) {
        this.allowRemoteConnection = allowRemoteConnection;
    }

    public Boolean getDeviceDetectionEnabled() {
        return deviceDetectionEnabled;
    }

    public void setDeviceDetectionEnabled(Boolean deviceDetectionEnabled) {
        this.deviceDetectionEnabled = deviceDetectionEnabled;
    }

    public Integer getInstallInviteId() {
        return installInviteId;
    }

    public void setInstallInviteId(Integer installInviteId) {
        this.installInviteId = installInviteId;
    }

    /**
     * Never returns null, so callers can iterate without a check, and JSON output, which reads
     * through getters, gets an empty array instead of omitting the field.
     */
    public List<Nic> getNics() {
        return nics == null ? Collections.emptyList() : nics;
    }

    public void setNics(List<Nic> nics) {
        this.nics = nics;
    }

    public Boolean getResetServicesFromInvite() {
        return resetServicesFromInvite;
    }

    public void setResetServicesFromInvite(Boolean resetServicesFromInvite) {
        this.resetServicesFromInvite = resetServicesFromInvite;
    }

    public String getOsDisplay() {
        return osDisplay;
    }

    /**
     * Unlike the other setters, the os and hardware setters return this, so calls can be chained.
     */
    public AgentDevice setOsDisplay(String osDisplay) {
        this.osDisplay = osDisplay;
        return this;
    }

    public String getOsBuild() {
        return osBuild;
    }

    public AgentDevice setOsBuild(String osBuild) {
        this.osBuild = osBuild;
        return this;
    }

    public String getOsInternalVersion() {
        return osInternalVersion;
    }

    public AgentDevice setOsInternalVersion(String osInternalVersion) {
        this.osInternalVersion = osInternalVersion;
        return this;
    }

    public String getMidex() {
        return midex;
    }

    public AgentDevice setMidex(String midex) {
        this.midex = midex;
        return this;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public AgentDevice setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }
}
