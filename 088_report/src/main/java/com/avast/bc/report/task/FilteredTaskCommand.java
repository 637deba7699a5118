/*
 * Task reports use this set to drop events whose command is in it; it currently holds one command.
 */
package com.avast.bc.report.task;

import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class FilteredTaskCommand {

    private static final Set<TaskCommand> TASK_COMMAND = ImmutableSet.of(TaskCommand.avast_business_chest);

    public static boolean isFilteredTaskCommand(TaskCommand toCompare) {
        return TASK_COMMAND.contains(toCompare);
    }

}
