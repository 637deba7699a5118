/*
 * Immutable Lombok value pairing a task instance with the devices it failed on; builders use
 * with-prefixed setters and toBuilder copies with changes.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.google.protobuf.ByteString;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true, setterPrefix = "with")
public class TaskExecuteResult {
    TaskInstance taskInstance;
    List<FailedDevice> failedOnDevices;

    @Value
    @Builder(toBuilder = true, setterPrefix = "with")
    public static class FailedDevice {
        ByteString id;
        String label;
        String name;
    }
}
