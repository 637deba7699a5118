/*
 * One daemon thread, created by start, drains the shared queue. It takes a pending notification,
 * waits until its retry time and then calls the service inside that notification's shard execution
 * context. A wait longer than the configured maximum is cut short by putting the item back and
 * sleeping only the maximum. A failure puts the item back with a later retry time until the retry
 * limit is reached, after which it is logged and dropped. stop hands the thread to
 * ThreadTerminator; an interrupt ends the loop, and subclasses only supply the thread name.
 */
package com.avast.bc.appservice.station.subscription;

import com.avast.bc.appservice.station.subscription.config.settings.AsyncEventSendingSettings;
import com.avast.business.concurrent.ThreadTerminator;
import com.avast.business.config.LifecycleComponent;
import com.avast.business.execution.executor.ExecutionContextExecutor;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for reading pending notifications from the queue and sending them via the notification service.
 */
public abstract class ProductNotificationSender implements LifecycleComponent {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductNotificationSender.class);

    private final AsyncEventSendingSettings asyncEventSendingSettings;
    private final ProductNotificationService productNotificationService;
    private final PendingProductNotificationQueue notificationQueue;
    private final ExecutionContextExecutor executionContextExecutor;
    /**
     * Stays null until start runs, which is why stop and isRunning check it first.
     */
    private Thread notificationSendingThread;

    public ProductNotificationSender(AsyncEventSendingSettings asyncEventSendingSettings, ProductNotificationService productNotificationService,
                                     PendingProductNotificationQueue notificationQueue,
                                     ExecutionContextExecutor executionContextExecutor) {
        this.asyncEventSendingSettings = asyncEventSendingSettings;
        this.productNotificationService = productNotificationService;
        this.notificationQueue = notificationQueue;

        this.executionContextExecutor = executionContextExecutor;
    }

    @Override
    public void start() {
        notificationSendingThread = new Thread(new ProductNotificationRunnable());
        notificationSendingThread.setName(getSenderName() + "Thread");
        // Daemon, so this thread does not keep the JVM alive at shutdown.
        notificationSendingThread.setDaemon(true);
        notificationSendingThread.start();
    }

    @Override
    public void stop() {
        if (notificationSendingThread != null) {
            ThreadTerminator.tryTerminateThread(notificationSendingThread);
        }
    }

    @Override
    public boolean isRunning() {
        // False before start and once the thread has finished.
        return (notificationSendingThread != null) && notificationSendingThread.isAlive();
    }

    public abstract String getSenderName();

    private class ProductNotificationRunnable implements Runnable {

        @Override
        public void run() {
            while (!Thread.interrupted()) {
                // Declared outside the try so the catch can re-queue it. It is set to null
                // whenever the item has already been put back, so the catch never queues a second
                // copy.
                PendingProductNotification pendingProductNotification = null;
                try {
                    pendingProductNotification = getNextNotification();
                    // Null only when reading was interrupted; the loop condition then ends the thread.
                    if (pendingProductNotification == null) {
                        continue;
                    }
                    LOGGER.info("Notification {} read from queue and ready to be sent.", pendingProductNotification);

                    // Effectively-final copy for the lambda below, since
                    // pendingProductNotification may be reassigned to null.
                    PendingProductNotification notification = pendingProductNotification;
                    //check retry attempt time
                    long currentTime = System.currentTimeMillis();
                    if (notification.getNextRetryAttempt() > currentTime) {
                        // With a 60 s maximum sleep, an item due in 90 s is put back and the
                        // thread sleeps 60 s; an item due in 20 s is held, the thread sleeps 20 s,
                        // and then it is sent.
                        if (notification.getNextRetryAttempt() - currentTime > TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getMaxSleepInSeconds())) {
                            // Too far in the future: put it back and sleep at most the maximum time
                            notificationQueue.addNotification(pendingProductNotification);
                            pendingProductNotification = null;
                            Thread.sleep(TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getMaxSleepInSeconds()));
                        } else {
                            Thread.sleep(notification.getNextRetryAttempt() - currentTime);
                        }
                    }

                    if (pendingProductNotification != null) {
                        // Any exception from the send that reaches this frame lands in the catch,
                        // which schedules a retry.
                        executionContextExecutor.inExecutionContext(pendingProductNotification.getShardContext(), () -> {
                            productNotificationService.notify(notification);
                            return null;
                        });
                    }
                } catch (Exception e) {
                    LOGGER.debug("Notification processing error.", e);
                    // Restores the interrupt flag so the loop condition ends the thread; the item
                    // in hand is still re-queued before that.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }

                    if (pendingProductNotification != null) {
                        addItemBackToQueue(pendingProductNotification, e);
                    }
                }
            }
        }

        private PendingProductNotification getNextNotification() {
            PendingProductNotification notification = null;
            // Loops until an item is read; an interrupt sets the flag again and ends the loop,
            // returning null.
            do{
                try {
                    notification = notificationQueue.getNotification();
                } catch (InterruptedException e) {
                    LOGGER.warn("Reading of notification from notification storage (Hazelcast) was interrupted", e);
                    Thread.currentThread().interrupt();
                    // With the flag already set, the sleep inside throws at once, so this wait
                    // returns immediately and the do-while loop then exits.
                    waitForStorageOnline();
                }
            }while(notification == null && !Thread.currentThread().isInterrupted());

            return notification;
        }

        private void waitForStorageOnline() {
            try {
                // Pauses before the next read attempt for the configured number of seconds.
                Thread.sleep(TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getRetryStorageConnectInSecond()));
            } catch (InterruptedException e) {
                LOGGER.warn("Waiting for notification storage getting online interrupted.", e);
                Thread.currentThread().interrupt();
            }
        }

        private void addItemBackToQueue(PendingProductNotification pendingProductNotification, Exception e) {
            int retry = pendingProductNotification.getRetryAttempts();
            // With a 10 s interval and a maximum of 3, successive failures schedule the next try
            // 10 s, 20 s and 30 s out; the fourth failure drops the item.
            if(retry < asyncEventSendingSettings.getMaxRetryCount()) {
                pendingProductNotification.setRetryAttempts(retry + 1);
                // Every retry the interval is longer
                pendingProductNotification.setNextRetryAttempt(System.currentTimeMillis() + (retry+1) * TimeUnit.SECONDS.toMillis(asyncEventSendingSettings.getRetryIntervalInSeconds()));
                notificationQueue.addNotification(pendingProductNotification);
            } else {
                // The exception is the last argument after two placeholders, so SLF4J logs it as
                // the throwable with its stack trace.
                LOGGER.warn("Unable to sent notification {} after {} retries, giving up.", pendingProductNotification,
                        asyncEventSendingSettings.getMaxRetryCount(), e);
            }
        }
    }
}
