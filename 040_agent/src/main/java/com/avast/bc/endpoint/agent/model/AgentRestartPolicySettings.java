/*
 * Carries a policy's restart settings in snake_case JSON form and builds them from a
 * DeviceSettingValue. The factory from reads the value's restart options once and copies each one
 * into a private all-field constructor, while the public no-argument constructor and the setters
 * let Jackson create and fill instances. Values pass through unchanged, with no unit conversion,
 * defaulting or range check.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.device.model.settings.DeviceSettingValueRestartOptions;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentRestartPolicySettings {
    private Integer id;
    private Integer policyId;
    /**
     * Holds the restart mode's id rather than the mode object, taken from
     * getRestartMode().getId().
     */
    private Integer restartRequiredOptionId;
    private Integer forceActionTime;
    /**
     * Both countdowns are copied from getters ending in CountDownMinutes, without conversion.
     */
    private Integer displayDialogCountdown;
    private Integer displaySystemCountdown;
    private Boolean userCanExtendTime;
    /**
     * Copied even when userCanExtendTime is false or null; nothing here links the two values.
     */
    private Integer userExtendTime;
    private Boolean userCancelTimeoutLogsOff;
    private Boolean userCancelTimeoutRestart;

    /**
     * Uses id for both id and policyId, so from(7, value) yields id 7 and policyId 7. The restart
     * options and their restart mode are dereferenced directly, so a null in either ends in a
     * NullPointerException.
     */
    public static AgentRestartPolicySettings from(Integer id, DeviceSettingValue settingValue) {
        final DeviceSettingValueRestartOptions restartOptions = settingValue.getRestartOptions();
        // Arguments are positional and several share a type, so swapping two Integers or two
        // Booleans would still compile; this order must match the constructor. The cancel flags
        // map across names: logoff-restart goes to userCancelTimeoutLogsOff and forced-restart
        // goes to userCancelTimeoutRestart.
        return new AgentRestartPolicySettings(
            id,
            id,
            restartOptions.getRestartMode().getId(),
            restartOptions.getForceActionTime(),
            restartOptions.getDisplayDialogCountDownMinutes(),
            restartOptions.getDisplaySystemCountDownMinutes(),
            restartOptions.getUserCanExtendTime(),
            restartOptions.getUserExtendTime(),
            restartOptions.getAllowUserCancelLogoffRestart(),
            restartOptions.getAllowUserCancelForcedRestart()
        );
    }

    /**
     * Needed for Jackson deserialization, which then fills the fields through the setters; an
     * instance made this way starts with every field null.
     */
    public AgentRestartPolicySettings() {
    }

    /**
     * Private, so outside code builds filled instances only through from.
     */
    private AgentRestartPolicySettings(Integer id, Integer policyId, Integer restartRequiredOptionId, Integer forceActionTime,
                                       Integer displayDialogCountdown, Integer displaySystemCountdown, Boolean userCanExtendTime,
                                       Integer userExtendTime, Boolean userCancelTimeoutLogsOff, Boolean userCancelTimeoutRestart) {
        this.id = id;
        this.policyId = policyId;
        this.restartRequiredOptionId = restartRequiredOptionId;
        this.forceActionTime = forceActionTime;
        this.displayDialogCountdown = displayDialogCountdown;
        this.displaySystemCountdown = displaySystemCountdown;
        this.userCanExtendTime = userCanExtendTime;
        this.userExtendTime = userExtendTime;
        this.userCancelTimeoutLogsOff = userCancelTimeoutLogsOff;
        this.userCancelTimeoutRestart = userCancelTimeoutRestart;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public Integer getRestartRequiredOptionId() {
        return restartRequiredOptionId;
    }

    public void setRestartRequiredOptionId(Integer restartRequiredOptionId) {
        this.restartRequiredOptionId = restartRequiredOptionId;
    }

    public Integer getForceActionTime() {
        return forceActionTime;
    }

    public void setForceActionTime(Integer forceActionTime) {
        this.forceActionTime = forceActionTime;
    }

    public Integer getDisplayDialogCountdown() {
        return displayDialogCountdown;
    }

    public void setDisplayDialogCountdown(Integer displayDialogCountdown) {
        this.displayDialogCountdown = displayDialogCountdown;
    }

    public Integer getDisplaySystemCountdown() {
        return displaySystemCountdown;
    }

    public void setDisplaySystemCountdown(Integer displaySystemCountdown) {
        this.displaySystemCountdown = displaySystemCountdown;
    }

    public Boolean getUserCanExtendTime() {
        return userCanExtendTime;
    }

    public void setUserCanExtendTime(Boolean userCanExtendTime) {
        this.userCanExtendTime = userCanExtendTime;
    }

    public Integer getUserExtendTime() {
        return userExtendTime;
    }

    public void setUserExtendTime(Integer userExtendTime) {
        this.userExtendTime = userExtendTime;
    }

    public Boolean getUserCancelTimeoutLogsOff() {
        return userCancelTimeoutLogsOff;
    }

    public void setUserCancelTimeoutLogsOff(Boolean userCancelTimeoutLogsOff) {
        this.userCancelTimeoutLogsOff = userCancelTimeoutLogsOff;
    }

    public Boolean getUserCancelTimeoutRestart() {
        return userCancelTimeoutRestart;
    }

    public void setUserCancelTimeoutRestart(Boolean userCancelTimeoutRestart) {
        this.userCancelTimeoutRestart = userCancelTimeoutRestart;
    }
}
