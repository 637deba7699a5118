/*
 * Ties the local job scheduler to the Spring context lifecycle. On a refresh it resumes all stored
 * jobs inside the global shard context, and on close it shuts the timer thread down. Other events
 * are ignored.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.transaction.ExecutionContextExecutor;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

@Named
public class ScheduledJobApplicationListener implements ApplicationListener<ApplicationEvent> {
  private final GlobalShardingBeanSettings globalShardingBeanSettings;
  private final ExecutionContextExecutor executionContextExecutor;
  private final LocalJobScheduler localJobScheduler;

  @Inject
  public ScheduledJobApplicationListener(GlobalShardingBeanSettings globalShardingBeanSettings,
      ExecutionContextExecutor executionContextExecutor, LocalJobScheduler localJobScheduler) {
    this.globalShardingBeanSettings = globalShardingBeanSettings;
    this.executionContextExecutor = executionContextExecutor;
    this.localJobScheduler = localJobScheduler;
  }

  @Override
  public void onApplicationEvent(ApplicationEvent event) {
    if (event instanceof ContextRefreshedEvent) {
      // The global shard context has to be active here, because schedule reads it from the current
      // execution context and captures it for every job run.
      executionContextExecutor.inExecutionContext(globalShardingBeanSettings.shardContext(),
          localJobScheduler::scheduleJobs);
    } else if (event instanceof ContextClosedEvent) {
      // Stops the shared executor so that no scheduled job starts after the context has closed.
      localJobScheduler.shutdownScheduledJobs();
    }
  }
}
