package com.avast.bc.agent.push;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * Command pushed to a device.
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class XmppCommand {


    /**
     * Command name shared by several Command entries, which differ only by their parameter. With
     * snake-case naming, fields serialize as device_id, command and command_parameters.
     */
    private static final String AUTH_COMMAND = "auth";
    /**
     * Device Id.
     */
    private int deviceId;
    /**
     * Command name.
     */
    private String command;
    /**
     * Parameters of the command.
     */
    private String commandParameters;


    /**
     * Constructor for {@link XmppCommand} from a predefined command.
     *
     * @param deviceId Device id
     * @param command  Predefined command with its parameter
     */
    public XmppCommand(final int deviceId, Command command) {
        // Copies the entry's command and its default parameter. Later changes go through the
        // setters.
        this.deviceId = deviceId;
        this.command = command.getCommand();
        this.commandParameters = command.getParameter();
    }


    /**
     * Free-form variant for when the parameter is not fixed by a Command entry.
     */
    public XmppCommand(final int deviceId, String command, String commandParameters) {
        this.deviceId = deviceId;
        this.command = command;
        this.commandParameters = commandParameters;
    }

    /**
     * Returns the device id.
     *
     * @return the device id
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the device id.
     *
     * @param deviceId new device id
     */
    public void setDeviceId(final int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the command name.
     *
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the command name.
     *
     * @param command the command
     */
    public void setCommand(final String command) {
        this.command = command;
    }

    /**
     * Returns the parameters of the command.
     *
     * @return the commandParameters
     */
    public String getCommandParameters() {
        return commandParameters;
    }

    /**
     * Sets the parameters of the command.
     *
     * @param commandParameters the commandParameters to set
     */
    public void setCommandParameters(final String commandParameters) {
        this.commandParameters = commandParameters;
    }

    /**
     * Predefined commands with their default parameter, kept as strings and sent verbatim. An
     * empty parameter means none. For UPDATE_AVAILABLE and RUNTIME_COMMAND the caller supplies the
     * real parameter.
     */
    public enum Command {
        POLICIES(AUTH_COMMAND, "4"),
        DEVICES(AUTH_COMMAND, "33554432"),
        DEVICE_SERVICES(AUTH_COMMAND, "67108864"),
        SERVICE_CONFIGURATIONS(AUTH_COMMAND, "4294967296"),
        SERVICES(AUTH_COMMAND, "8589934592"),
        RESTART_POLICY_SETTINGS(AUTH_COMMAND, "4503599627370496"),
        UNINSTALL("uninstall", ""),
        UPDATE("update", ""),
        UPDATE_AVAILABLE("update_available", ""),
        RUNTIME_COMMAND("runtime_command", "");

        private final String command;
        private final String parameter;

        Command(String command, String param) {
            this.command = command;
            this.parameter = param;
        }

        public String getCommand() {
            return command;
        }

        public String getParameter() {
            return parameter;
        }
    }

}
