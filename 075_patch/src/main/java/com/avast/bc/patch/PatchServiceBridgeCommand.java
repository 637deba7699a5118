/*
 * Lists bridge commands with their command strings; isValidCommand does an exact, case-sensitive
 * match against them and returns false for null.
 */
package com.avast.bc.patch;

import java.util.Arrays;

public enum PatchServiceBridgeCommand {

    SCAN("scan"),
    DEPLOY("deployPatches");

    private final String command;

    PatchServiceBridgeCommand(String command) {
        this.command = command;
    }

    public static boolean isValidCommand(String command) {
        return Arrays.stream(PatchServiceBridgeCommand.values()).anyMatch((c) -> c.command.equals(command));
    }

    public String getCommand() {
        return command;
    }
}
