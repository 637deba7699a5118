/*
 * Starts a fixed number of worker threads inside one named ThreadGroup, each running a fresh task
 * from the factory. A timer periodically tops the group back up when threads have died. Shutdown
 * stops the timer and then interrupts every thread in the group.
 */
package com.avast.bc.eventbus.async.impl.executor;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedThreadGroup {

  private final static Logger LOGGER = LoggerFactory.getLogger(FixedThreadGroup.class);
  private final ThreadGroup threadGroup;
  private final Timer monitoringTimer;

  private FixedThreadGroup(final ThreadGroup threadGroup, final Timer monitoringTimer) {
    this.threadGroup = threadGroup;
    this.monitoringTimer = monitoringTimer;
  }

  public static FixedThreadGroup newStartedThreadGroup(final String threadGroupName,
      final int numberOfThreads,
      final TaskFactory taskFactory,
      final int monitoringPeriodSeconds) {

    ArgumentAssertion.mustNotBeNullOrEmpty(threadGroupName, "ThreadGroupName");
    ArgumentAssertion.mustNotBeNull(taskFactory, "TaskFactory");

    //First create all threads
    final ThreadGroup threadGroup = new ThreadGroup(threadGroupName);
    // With zero threads none are started, and the monitor never adds any, since activeCount cannot
    // fall below zero.
    for (int i = 0; i < numberOfThreads; i++) {
      final Thread thread = new Thread(threadGroup, taskFactory.newInstance());
      thread.start();
    }
    //Then start timer
    final Timer timer = new Timer();
    // The first check runs one period after start and then once every period; Timer rejects a
    // non-positive period, so monitoringPeriodSeconds must be at least 1.
    timer.schedule(new MonitoringTask(threadGroup, taskFactory, numberOfThreads),
            TimeUnit.SECONDS.toMillis(monitoringPeriodSeconds),
            TimeUnit.SECONDS.toMillis(monitoringPeriodSeconds));

    return new FixedThreadGroup(threadGroup, timer);
  }

  public void shutdown() {
    // The timer is cancelled before the interrupt so the monitor cannot start replacements for the
    // threads being stopped.
    monitoringTimer.cancel();
    threadGroup.interrupt();
  }

  private static final class MonitoringTask extends TimerTask {

    private final ThreadGroup threadGroup;
    private final TaskFactory taskFactory;
    private final int numberOfThreads;

    private MonitoringTask(final ThreadGroup threadGroup,
        final TaskFactory taskFactory,
        final int numberOfThreads) {

      this.threadGroup = threadGroup;
      this.taskFactory = taskFactory;
      this.numberOfThreads = numberOfThreads;
    }

    @Override
    public void run() {
      // At most one thread is added per tick, so if several workers died the group regains its
      // full size over several periods; activeCount is only an estimate.
      if (threadGroup.activeCount() < numberOfThreads) {
        final Thread thread = new Thread(threadGroup, taskFactory.newInstance());
        thread.start();
        LOGGER.debug("Invalid number of worker threads. Creating new one.");
      }
    }
  }
}
