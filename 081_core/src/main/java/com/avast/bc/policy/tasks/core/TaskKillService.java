/*
 * Deletes or terminates task instances in bulk, by id or by instance object, each call returning
 * one boolean for the whole list.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskKillService {

    boolean deleteTaskByTaskInstanceId(List<ByteString> instanceIds);

    boolean terminateTaskByTaskInstanceId(List<ByteString> instanceIds);

    boolean terminateTaskByTaskInstance(List<TaskInstance> instances);

}
