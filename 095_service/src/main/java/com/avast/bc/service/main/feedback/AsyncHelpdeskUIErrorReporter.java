/*
 * Queues UI error reports and sends them to the helpdesk service on one background thread, with
 * JMX controls to count, inspect, clear and toggle reporting. init must run before reportError: it
 * reads the settings into the reporting flag, builds the bounded queue, and creates a one-thread
 * pool that drains that queue. Each accepted report becomes a task that looks up the reporter's
 * shard context through the user service and calls the helpdesk inside that context. A
 * context-closed event shuts the pool down.
 */
package com.avast.bc.service.main.feedback;

import com.avast.bc.common.model.internal.UIErrorReport;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.helpdesk.HelpDeskService;
import com.avast.bc.service.main.feedback.config.settings.FeedbackSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.jmx.JMXOperation;
import com.avast.jmx.JMXProperty;
import com.avast.jmx.MyDynamicBean;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

@Named
public class AsyncHelpdeskUIErrorReporter implements UIErrorReporter, ApplicationListener<ApplicationEvent> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncHelpdeskUIErrorReporter.class);

    private final HelpDeskService helpdeskService;
    private final FeedbackSettings feedbackSettings;
    private final UserService userService;

    /**
     * Created in init rather than the constructor because its queue size comes from the settings.
     */
    private ExecutorService executorService;

    @Inject
    public AsyncHelpdeskUIErrorReporter(HelpDeskService helpdeskService, FeedbackSettings feedbackSettings, UserService userService) {
        this.helpdeskService = helpdeskService;
        this.feedbackSettings = feedbackSettings;
        this.userService = userService;
    }

    /**
     * Counts every reportError call, including those dropped while reporting is disabled;
     * executedCount counts only reports the helpdesk accepted without an exception.
     */
    @JMXProperty
    private AtomicLong totalCount = new AtomicLong(0);
    @JMXProperty
    private AtomicLong executedCount = new AtomicLong(0);
    @JMXProperty
    private AtomicBoolean errorReporting;
    /**
     * The same queue the pool drains, so waitingCount and cleanWaitingErrorReports act on pending
     * tasks; a task already running has left the queue.
     */
    private BlockingQueue<Runnable> errorReportsQueue;

    @PostConstruct
    public void init() {
        MyDynamicBean.exposeAndRegisterSilently(this);

        // The flag starts from configuration but can be flipped at runtime through the JMX
        // operations below.
        this.errorReporting = new AtomicBoolean(feedbackSettings.isReportErrorsToHelpdesk());
        this.errorReportsQueue = new ArrayBlockingQueue<>(feedbackSettings.getErrorQueueSize());
        // Core and maximum size are both 1, so reports are sent one at a time in arrival order.
        this.executorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, errorReportsQueue);
    }

    @Override
    public void reportError(UIErrorReport errorReport) {
        totalCount.incrementAndGet();
        // With reporting off, the report is counted but discarded.
        if (errorReporting.get()) {
            // With the default rejection policy, execute throws RejectedExecutionException to the
            // caller when the queue is full or after shutdown.
            executorService.execute(new HelpdeskExecutor(errorReport));
            LOGGER.debug("Added to queue: " + errorReport.toString());
        }
    }

    @JMXProperty
    public int waitingCount() {
        return errorReportsQueue.size();
    }

    @JMXOperation
    public void cleanWaitingErrorReports() {
        // Cleared tasks never run and are not added to executedCount.
        errorReportsQueue.clear();
    }

    @JMXOperation
    public void enableErrorReporting() {
        this.errorReporting.set(true);
    }

    @JMXOperation
    public void disableErrorReporting() {
        this.errorReporting.set(false);
    }

    @Override
    public void onApplicationEvent(final ApplicationEvent applicationEvent) {
        if (applicationEvent instanceof ContextClosedEvent) {
            // shutdown lets queued reports finish but accepts no new ones.
            executorService.shutdown();
        }
    }

    /**
     * Reads the outer instance's helpdesk and user services and its executedCount.
     */
    private class HelpdeskExecutor extends ExecutionContextExecutor implements Runnable {
        private final Logger LOGGER = LoggerFactory.getLogger(HelpdeskExecutor.class);
        private final UIErrorReport errorReport;

        public HelpdeskExecutor(final UIErrorReport errorReport) {
            this.errorReport = errorReport;
        }

        @Override
        public void run() {
            // Any failure, including the shard lookup, is logged with the report and leaves
            // executedCount unchanged.
            try {
                HelpDeskService helpDeskService = AsyncHelpdeskUIErrorReporter.this.helpdeskService;
                inExecutionContext(
                        createShardContext(errorReport),
                        () -> {
                            helpDeskService.reportUIError(errorReport);
                            // The callable returns null because the helpdesk call has no result to
                            // pass back.
                            return null;
                        }
                );
                executedCount.incrementAndGet();
            } catch (Exception e) {
                LOGGER.warn(String.format("Reporting of UI error has failed. [%s]", errorReport), e);
            }
        }

        private ShardContext createShardContext(final UIErrorReport errorReport) {
            // The shard is chosen by the user who reported the error.
            return userService.shardContextForUser(errorReport.getReporter());
        }
    }
}
