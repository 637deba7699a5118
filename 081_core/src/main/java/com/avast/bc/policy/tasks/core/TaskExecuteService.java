package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Each execute method takes the company id, a task name and a query selecting target
 * devices; the message, shutdown and reboot variants add their own parameters, and shutdown and
 * reboot share one parameter list.
 */
public interface TaskExecuteService {

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanQuickByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanBootByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanFullByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanMediaByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskUpdateVPSByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskUpdatePrgByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskShowMsgByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query,
            String msgValue);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskShutdownByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query,
            String msgValue, boolean isForce, int timeSecs);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskRebootByCompanyAndConstraint(ByteString companyId, String taskName, ConstrainedQuery query,
            String msgValue, boolean isForce, int timeSecs);

    /**
     * Same parameters as TaskExecute.executeTaskCustom; keep the two in step when either changes.
     */
    TaskInstance executeTaskCustom(TaskInstance baseTaskInstance, TaskDraft taskDraft,
            List<ByteString> targetGroupIds, List<ByteString> targetStationIds,
            ConstrainedQuery targetQuery, boolean inheritSubGroupsWithTriggers);

    /**
     * final on an interface parameter binds no implementation; only the original task id is taken.
     */
    TaskInstance runAgainTask(final ByteString originalTaskId);
}
