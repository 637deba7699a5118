/*
 * Sorts raw task commands into six report categories and builds the task type breakdown. increment
 * maps each command to a counter, folding all five scan variants into one scan count. build sums
 * the six counters, creates one record per category with its count and its percentage of that sum,
 * and orders the records by count. Increments and build can be called in any order; build only
 * reads the current tallies.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.report.common.NumberUtil;
import com.google.common.collect.Lists;

import java.util.List;

public class TaskTypesBuilder {

    private int scanCount;
    private int sendMessageCount;
    private int updateProgramCount;
    private int updateVpsCount;
    private int shutdownCount;
    private int rebootCount;

    public void increment(TaskCommand taskCommand) {
        // A null command throws NullPointerException at this switch. Commands with no case fall
        // into the empty default and change no counter, so they add nothing to the total either.
        switch (taskCommand) {
            case avast_business_scan_boot:
            case avast_business_scan_custom:
            case avast_business_scan_full:
            case avast_business_scan_media:
            case avast_business_scan_quick:
                incrementScanCount();
                break;
            case avast_business_show_user_msg:
                incrementSendMessageCount();
                break;
            case avast_business_update_prg:
                incrementUpdateProgramCount();
                break;
            case avast_business_update_vps:
                incrementUpdateVpsCount();
                break;
            case operating_system_shutdown:
                incrementShutdownCount();
                break;
            case operating_system_reboot:
                incrementRebootCount();
                break;
            default:
        }
    }

    public void incrementScanCount(){
        scanCount++;
    }

    public void incrementSendMessageCount(){
        sendMessageCount++;
    }

    public void incrementUpdateProgramCount(){
        updateProgramCount++;
    }

    public void incrementUpdateVpsCount(){
        updateVpsCount++;
    }

    public void incrementShutdownCount(){
        shutdownCount++;
    }

    public void incrementRebootCount(){
        rebootCount++;
    }

    public TaskTypes build(){
        List<TaskTypeRecord> counter = Lists.newArrayList();
        // The total is the sum of the six counters, so percentages are relative only to commands
        // that matched a case. For example, 3 scans and 1 reboot give a total of 4.
        int totalCount = scanCount + sendMessageCount + updateProgramCount + updateVpsCount + shutdownCount + rebootCount;
        counter.add(new TaskTypeRecord(TaskType.SCAN, scanCount, NumberUtil.percent(scanCount, totalCount)));
        counter.add(new TaskTypeRecord(TaskType.SEND_MESSAGE, sendMessageCount, NumberUtil.percent(sendMessageCount, totalCount)));
        counter.add(new TaskTypeRecord(TaskType.UPDATE_PROGRAM, updateProgramCount, NumberUtil.percent(updateProgramCount, totalCount)));
        counter.add(new TaskTypeRecord(TaskType.UPDATE_VPS, updateVpsCount, NumberUtil.percent(updateVpsCount, totalCount)));
        counter.add(new TaskTypeRecord(TaskType.SHUTDOWN, shutdownCount, NumberUtil.percent(shutdownCount, totalCount)));
        counter.add(new TaskTypeRecord(TaskType.REBOOT, rebootCount, NumberUtil.percent(rebootCount, totalCount)));
        // Sorts by count descending. List.sort is stable, so categories with equal counts keep the
        // insertion order SCAN, SEND_MESSAGE, UPDATE_PROGRAM, UPDATE_VPS, SHUTDOWN, REBOOT. With 3
        // scans and 1 reboot, the order is SCAN, REBOOT, then the four zero rows.
        counter.sort((o1, o2) -> o2.getCount() - o1.getCount());

        return new TaskTypes(counter);
    }
}
