package com.avast.bc.onprem.scheduler.service;

import com.avast.business.config.DefaultSmartLifecycle;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Ties the local scheduler to the Spring lifecycle.
 */
@Named
public class ScheduledJobApplicationListener implements DefaultSmartLifecycle {

    private final GlobalShardingBeanSettings globalShardingBeanSettings;
    private final ExecutionContextExecutor executionContextExecutor;
    private final LocalJobScheduler localJobScheduler;


    @Inject
    public ScheduledJobApplicationListener(GlobalShardingBeanSettings globalShardingBeanSettings, ExecutionContextExecutor executionContextExecutor, LocalJobScheduler localJobScheduler) {
        this.globalShardingBeanSettings = globalShardingBeanSettings;
        this.executionContextExecutor = executionContextExecutor;
        this.localJobScheduler = localJobScheduler;
    }

    @Override
    public void start() {
        // run scheduler in a 'global' context. This is called on application start which means there is no current
        // context selected => the next internal calls need to be executed inside a specific shard context
        executionContextExecutor.inExecutionContext(globalShardingBeanSettings.shardContext(), (Runnable) localJobScheduler::start);
    }

    @Override
    public void stop() {
        // No shard context is set up here, because stopping only shuts down the executor.
        localJobScheduler.stop();
    }

    @Override
    public boolean isRunning() {
        return localJobScheduler.isRunning();
    }
}
