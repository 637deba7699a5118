/*
 * Runs one daemon thread per sender that takes pending notifications from a shared queue, waits
 * until each one is due, and delivers it through ProductNotificationService inside the entry's
 * shard context. An entry that is not yet due is slept on, or put back on the queue if the wait is
 * longer than the configured maximum sleep. A failed delivery is re-queued with a growing delay
 * until the retry limit is reached. start launches the thread and shutdown interrupts it;
 * subclasses only supply the thread name.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.service.config.settings.AsyncEventSendingSettings;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProductNotificationSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductNotificationSender.class);

    private final AsyncEventSendingSettings asyncEventSendingSettings;
    private final ProductNotificationService productNotificationService;
    private final PendingProductNotificationQueue notificationQueue;
    private final ExecutionContextExecutor executionContextExecutor;

    /**
     * Stays null until start runs, which is why shutdown checks for null.
     */
    Thread notificationSendingThread;

    public ProductNotificationSender(AsyncEventSendingSettings asyncEventSendingSettings,
                                     ProductNotificationService productNotificationService,
                                     PendingProductNotificationQueue notificationQueue,
                                     ExecutionContextExecutor executionContextExecutor) {
        this.asyncEventSendingSettings = asyncEventSendingSettings;
        this.productNotificationService = productNotificationService;
        this.notificationQueue = notificationQueue;
        this.executionContextExecutor = executionContextExecutor;
    }

    public void start() {
        notificationSendingThread = new Thread(new ProductNotificationRunnable());
        notificationSendingThread.setName(getSenderName() + "Thread");
        // As a daemon thread, it does not keep the JVM alive at exit.
        notificationSendingThread.setDaemon(true);
        notificationSendingThread.start();
    }

    public void shutdown() {
        if (notificationSendingThread != null && notificationSendingThread.isAlive()) {
            notificationSendingThread.interrupt();
        }
    }

    private class ProductNotificationRunnable implements Runnable {
        @Override
        public void run() {
            // Thread.interrupted clears the flag as it checks it, so an interrupt set inside the
            // body ends the loop at the next check.
            while (!Thread.interrupted()) {
                PendingProductNotification pendingProductNotification = null;
                try {
                    pendingProductNotification = getNextNotification();
                    // Null only when reading was interrupted; the loop condition then ends the thread.
                    if (pendingProductNotification == null) {
                        continue;
                    }
                    LOGGER.info("Notification {} read from queue and ready to be sent.", pendingProductNotification);
                    PendingProductNotification notification = pendingProductNotification;

                    long currentTime = System.currentTimeMillis();
                    if (notification.getNextRetryAttempt() > currentTime) {
                        // if notification is scheduled for later time, we will do one of:
                        // check its time and re-enqueue to queue, or sleep until it should be delivered
                        if ((notification.getNextRetryAttempt() - currentTime) > TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getMaxSleepInSeconds())) {
                            // sleep until next check would take too long => re-enqueue notification
                            notificationQueue.addNotification(pendingProductNotification);
                            // Clearing the reference skips the send below and stops an interrupted
                            // sleep from re-queuing the entry a second time as a retry.
                            pendingProductNotification = null;
                            Thread.sleep(TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getMaxSleepInSeconds()));
                        } else {
                            // If this sleep is interrupted, the catch block counts it as a failed
                            // attempt and re-queues the entry.
                            Thread.sleep(notification.getNextRetryAttempt() - currentTime);
                        }
                    }

                    if (pendingProductNotification != null) {
                        // if we have some event prepared, send it
                        executionContextExecutor.inExecutionContext(pendingProductNotification.getShardContext(),
                                () -> {
                                    productNotificationService.notify(notification);
                                    return null;
                                });
                    }

                } catch (Exception e) {
                    LOGGER.debug("Notification processing error.", e);
                    // Restores the interrupt flag so the while condition ends the thread.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                    if (pendingProductNotification != null) {
                        int retry = pendingProductNotification.getRetryAttempts();
                        // For example, with a retry interval of 10 s and a maximum of 3, failures
                        // schedule the next try 10 s, 20 s and 30 s later; the fourth failure is
                        // logged and the entry is not re-queued.
                        if (retry < asyncEventSendingSettings.getMaxRetryCount()) {
                            pendingProductNotification.setRetryAttempts(retry + 1);
                            pendingProductNotification.setNextRetryAttempt(System.currentTimeMillis() + (retry + 1) * TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getRetryIntervalInSeconds()));
                            notificationQueue.addNotification(pendingProductNotification);
                        } else {
                            LOGGER.warn("Unable to sent notification {} after {} retries, giving up.", pendingProductNotification, asyncEventSendingSettings.getMaxRetryCount(), e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks until the queue yields an entry. An interrupted take is logged, the interrupt flag is
     * set again and null is returned.
     */
    private PendingProductNotification getNextNotification() {
        PendingProductNotification notification = null;
        do {
            try {
                // take blocks, so this normally returns an entry on the first pass.
                notification = notificationQueue.getNotification();
            } catch (InterruptedException e) {
                LOGGER.warn("Reading of notification from notification storage (Hazelcast) was interrupted", e);
                Thread.currentThread().interrupt();
                // With the flag already set, the pause ends at once because Thread.sleep throws
                // immediately; the do-while condition then exits with null.
                waitForStorageOnline();
            }
        } while (notification == null && !Thread.currentThread().isInterrupted());
        return notification;
    }

    /**
     * An interrupt during this pause is logged, ends the pause early and sets the flag again.
     */
    private void waitForStorageOnline() {
        try {
            Thread.sleep(TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getRetryStorageConnectInSecond()));
        } catch (InterruptedException e) {
            LOGGER.warn("Waiting for notification storage getting online interrupted.", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The worker thread is named with the returned name followed by Thread.
     */
    public abstract String getSenderName();
}
