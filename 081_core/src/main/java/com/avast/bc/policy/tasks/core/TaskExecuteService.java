package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Each execute method takes the acting user id, an account id and a query selecting target
 * devices; the message, shutdown and reboot variants add their own parameters, and shutdown and
 * reboot share one parameter list.
 */
public interface TaskExecuteService {

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanQuickByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanBootByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanFullByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskScanMediaByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskUpdateVPSByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskUpdatePrgByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskShowMsgByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery,
            String msgValue);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskShutdownByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery,
            String msgValue, boolean isForce, int timeSecs);

    /**
     * @return task instance with unique reference to result
     */
    TaskInstance executeTaskRebootByCompanyAndConstraint(ByteString executedBy, String accountId, ConstrainedQuery deviceQuery,
            String msgValue, boolean isForce, int timeSecs);

    /**
     * Same parameters as TaskExecute.executeTaskCustom; keep the two in step when either changes.
     */
    TaskInstance executeTaskCustom(TaskInstance baseTaskInstance, TaskDraft taskDraft,
            List<ByteString> stationsId, List<ByteString> groupsId,
            ConstrainedQuery stationQuery, boolean acceptExisting);

    /**
     * final on an interface parameter binds no implementation; only the original task id is taken.
     */
    TaskInstance runAgainTask(final ByteString originalTaskId);
}
