/*
 * Base for errors raised while assigning ids to, or unassigning them from, a setting. It records
 * the operation, the kind of id and the affected ids, and supplies the words that subclasses
 * splice into their messages.
 */
package com.avast.bc.policy.settings.exception;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SettingAssignmentException extends SettingException {
    /**
     * Each constant carries the past-tense word used in messages; for example, UNASSIGNMENT gives
     * "unassigned".
     */
    public enum Operation {
        ASSIGNMENT("assigned"),
        UNASSIGNMENT("unassigned");

        final String word;

        Operation(String word) {
            this.word = word;
        }

        public String word() {
            return word;
        }
    }

    public enum IdType {
        DEVICE_ID("device id"), AGENT_ID("agent id");

        final String word;

        IdType(String word) {
            this.word = word;
        }

        public String word() {
            return word;
        }
    }

    final List<ByteString> devicesId;
    final Operation mode;
    final IdType idType;

    public SettingAssignmentException(
        Operation mode,
        ByteString settingId,
        List<ByteString> devicesId,
        IdType idType
    ) {
        super(settingId);
        // Keeps the caller's list itself rather than a copy, so getIds returns that same list.
        this.devicesId = devicesId;
        this.mode = mode;
        this.idType = idType;
    }

    public SettingAssignmentException(Operation mode, ByteString settingId, ByteString deviceId, IdType idType) {
        // Wraps the single id in a one-element mutable ArrayList so that both constructors store a
        // List.
        this(mode, settingId, new ArrayList<>(Collections.singleton(deviceId)), idType);
    }

    public Operation getOperation() {
        return mode;
    }

    public IdType getIdType() {
        return idType;
    }

    public List<ByteString> getIds() {
        return devicesId;
    }
}
