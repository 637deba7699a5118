/*
 * Runs every housekeeping task for one company in a fixed order. The constructor sorts the
 * injected tasks by getOrder and appends the common event publisher's houseKeep as the last task.
 * houseKeep checks the id and enters the shard context of the current ShardExecutionContext.
 * performTasks then logs and runs each task in turn, and performTask runs it either bare or inside
 * a TransactionClient transaction.
 */
package com.avast.bc.housekeep;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes {@link HouseKeepTask}.
 *
 * @see HouseKeepTask
 */
@Named
public class HouseKeepService {

    private static final Logger LOGGER = LoggerFactory.getLogger(HouseKeepService.class);

    private final List<HouseKeepTask> houseKeepTasks;

    private final TransactionClient transactionClient;

    private final ExecutionContextExecutor executionContextExecutor;

    @Inject
    public HouseKeepService(List<HouseKeepTask> houseKeepTasks, TransactionClient transactionClient,
                            com.avast.bc.common.housekeep.HouseKeepService houseKeepEventPublisher,
                            ExecutionContextExecutor executionContextExecutor) {
        // Copied so that sorting and appending the publisher never touch the list the container
        // injected.
        this.houseKeepTasks = new ArrayList<>(houseKeepTasks);
        this.transactionClient = transactionClient;
        this.executionContextExecutor = executionContextExecutor;

        // List.sort is stable, so tasks with equal order keep their injected order. Sorting comes
        // before the append, so the publisher is never sorted in among the other tasks.
        this.houseKeepTasks.sort(Comparator.comparing(HouseKeepTask::getOrder));
        // Last of all, HouseKeepEvent is published once, for its subscribers' cleanup.
        this.houseKeepTasks.add(houseKeepEventPublisher::houseKeep);
    }

    public void houseKeep(ByteString companyId) {
        // Checked before the execution context is entered, so a null or empty id fails at once and
        // no task runs.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        // As under the scheduler, the tasks run in the execution context of the datastorage generation too, in which
        // the subscribers of the events they publish work.
        executionContextExecutor.inExecutionContext(
            ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext(), () -> performTasks(companyId));
    }

    private void performTasks(ByteString companyId) {
        for (HouseKeepTask houseKeepTask : houseKeepTasks) {
            String task = houseKeepTask.getName();
            try {
                LOGGER.info("Executing HouseKeepTask [{}] for company [{}].", task, IdUtil.idAsString(companyId));

                performTask(companyId, houseKeepTask);

                LOGGER.info("HouseKeepTask [{}] for company [{}] finished.", task, IdUtil.idAsString(companyId));
            } catch (Exception e) {
                LOGGER.error("Execution of HouseKeepTask [{}] failed with exception: [{}]", task, e.getMessage(), e);
            }
        }
    }

    private void performTask(ByteString companyId, HouseKeepTask houseKeepTask) {
        // A task that opts into manual management is called bare and opens its own transactions.
        // Every other task gets one inTransaction call of its own.
        if (houseKeepTask.usesManualTransactionManagement()) {
            houseKeepTask.performHouseKeepTask(companyId);
        }
        else {
            // The lambda returns the task name only to give inTransaction a result value, which is
            // discarded here.
            transactionClient.inTransaction(() -> {
                houseKeepTask.performHouseKeepTask(companyId);
                return houseKeepTask.getName();
            }, ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class));
        }
    }
}
