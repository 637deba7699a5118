/*
 * Collects the target device, its company and one command with its parameter for a push message,
 * and leaves building the concrete message to a subclass's get(). Every setter method returns this
 * so calls can be chained, and calling several command methods overwrites command and parameter,
 * so the last one wins. targeting(agent) and one command method must run before get(), which
 * subclasses check with checkAllInserted.
 */
package com.avast.bc.agent.push;

import com.avast.bc.agent.model.Agent;
import com.google.protobuf.ByteString;

public abstract class DeviceMessageBuilder {
    /**
     * Taken from the same agent as deviceId; checkAllInserted does not look at it, so it can still
     * be null when get() runs.
     */
    protected ByteString companyId;
    protected ByteString deviceId;
    protected String command;
    /**
     * Copied from the XmppCommand.Command constant, or the caller's url for updateAvailable;
     * uninstall and update leave the empty string here.
     */
    protected String parameter;

    public DeviceMessageBuilder targeting(Agent agent) {
        this.deviceId = agent.getId();
        this.companyId = agent.getCompanyId();
        return this;
    }

    public DeviceMessageBuilder policies() {
        this.command = XmppCommand.Command.POLICIES.getCommand();
        this.parameter = XmppCommand.Command.POLICIES.getParameter();
        return this;
    }

    public DeviceMessageBuilder devices() {
        this.command = XmppCommand.Command.DEVICES.getCommand();
        this.parameter = XmppCommand.Command.DEVICES.getParameter();
        return this;
    }

    public DeviceMessageBuilder deviceServices() {
        this.command = XmppCommand.Command.DEVICE_SERVICES.getCommand();
        this.parameter = XmppCommand.Command.DEVICE_SERVICES.getParameter();
        return this;
    }

    public DeviceMessageBuilder serviceConfigurations() {
        this.command = XmppCommand.Command.SERVICE_CONFIGURATIONS.getCommand();
        this.parameter = XmppCommand.Command.SERVICE_CONFIGURATIONS.getParameter();
        return this;
    }

    @Deprecated
    public DeviceMessageBuilder services() {
        this.command = XmppCommand.Command.SERVICES.getCommand();
        this.parameter = XmppCommand.Command.SERVICES.getParameter();
        return this;
    }

    public DeviceMessageBuilder restartPolicySettings() {
        this.command = XmppCommand.Command.RESTART_POLICY_SETTINGS.getCommand();
        this.parameter = XmppCommand.Command.RESTART_POLICY_SETTINGS.getParameter();
        return this;
    }

    public DeviceMessageBuilder uninstall() {
        this.command = XmppCommand.Command.UNINSTALL.getCommand();
        this.parameter = XmppCommand.Command.UNINSTALL.getParameter();
        return this;
    }

    public DeviceMessageBuilder update() {
        this.command = XmppCommand.Command.UPDATE.getCommand();
        this.parameter = XmppCommand.Command.UPDATE.getParameter();
        return this;
    }

    /**
     * Uses the UPDATE_AVAILABLE command name but replaces its empty predefined parameter with the
     * given url, which nothing checks.
     */
    public DeviceMessageBuilder updateAvailable(String url) {
        this.command = XmppCommand.Command.UPDATE_AVAILABLE.getCommand();
        this.parameter = url;
        return this;
    }

    // short-cut for verification
    protected final void checkAllInserted() {
        // Only deviceId and command are required; a builder used without targeting() or without
        // any command method fails here with IllegalStateException.
        if (deviceId == null) {
            throw new IllegalStateException("Device not inserted.");
        }
        if (command == null) {
            throw new IllegalStateException("Message not inserted.");
        }
    }

    /**
     * Builds the message from the inserted values.
     *
     * @return message ready to be saved
     */
    public abstract DeviceMessage get();
}
