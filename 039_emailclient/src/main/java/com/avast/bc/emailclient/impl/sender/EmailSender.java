/*
 * Runs a background loop that takes queued email attempts one at a time, builds each into a MIME
 * message through the inherited builder, and hands it to the current dispatcher. A failed attempt
 * gets a higher attempt count and goes back into the queue after a pause, until the configured
 * maximum is reached or the queue refuses it. Then the email is counted as lost. The sending
 * thread exists only after start(); stop() and isRunning() act on that thread. The lost-email
 * counter is static, so every instance in the JVM shares it.
 */
package com.avast.bc.emailclient.impl.sender;

import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.emailclient.impl.EmailSenderProvider;
import com.avast.bc.emailclient.impl.letsusespringimplementation.EmailDispatcher;
import com.avast.bc.emailclient.impl.sender.model.EmailMessageAwareAttempt;
import com.avast.business.concurrent.ThreadTerminator;
import com.avast.business.config.LifecycleComponent;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for sending email.
 *
 */
public class EmailSender extends MimeMessageBuilder implements LifecycleComponent {

    private final static Logger LOGGER = LoggerFactory.getLogger(EmailSender.class);

    private final EmailQueue<EmailMessageAwareAttempt> messageQueue;
    private final EmailClientSettings emailClientSettings;

    /**
     * Stays null until start() runs, so stop() does nothing and isRunning() returns false on an
     * instance that was never started.
     */
    private Thread sendingThread = null;

    /**
     * Passes a null dispatcher to the builder, so sendEmail discards every message until
     * setEmailDispatcher supplies one.
     */
    public EmailSender(EmailClientSettings emailClientSettings, EmailQueue<EmailMessageAwareAttempt> messageQueue,
        EmailSenderProvider emailSenderProvider) {

        super(null, emailClientSettings, emailSenderProvider);
        this.messageQueue = messageQueue;
        this.emailClientSettings = emailClientSettings;

    }

    public EmailSender(EmailDispatcher emailDispatcher, EmailClientSettings emailClientSettings,
        EmailQueue<EmailMessageAwareAttempt> messageQueue, EmailSenderProvider emailSenderProvider) {

        super(emailDispatcher, emailClientSettings, emailSenderProvider);
        this.messageQueue = messageQueue;
        this.emailClientSettings = emailClientSettings;

    }

    /**
     * Count of emails that have been lost after failing to be sent.
     */
    private static AtomicLong lostEmailCount = new AtomicLong(0);

    public void start() {
        startSendingThread();
    }

    public void stop() {
        if (sendingThread != null) {
            ThreadTerminator.tryTerminateThread(sendingThread);
        }
    }

    public boolean isRunning() {
        return sendingThread != null && sendingThread.isAlive();
    }

    /**
     * Does one iteration of the sending loop. InterruptedException is rethrown so the thread's
     * loop can exit, and every other failure leads to a retry or a loss.
     */
    public void sendEmail() throws InterruptedException {
        EmailMessageAwareAttempt emailMessageAwareAttempt = null;
        try {
            emailMessageAwareAttempt = messageQueue.take();
            // A null from take() ends this iteration with nothing sent and nothing retried.
            if (emailMessageAwareAttempt == null) {
                return;
            }
            // Reads the volatile dispatcher once for the check and again for the send, so a
            // dispatcher set by another thread takes effect here.
            if (getEmailDispatcher() != null) {
                getEmailDispatcher().send(build(emailMessageAwareAttempt.getEmailMessage()));
            } else {
                LOGGER.debug("No EmailDispatcher is present. Discarding email message [{}]", emailMessageAwareAttempt);
            }
            LOGGER.debug("Email was sent. Attempt: " + emailMessageAwareAttempt.getAttempts());
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.warn("Sending of email has failed.", e);
            // A null attempt means the failure happened before or during take(), so there is
            // nothing to retry.
            if (emailMessageAwareAttempt == null) {
                return;
            }
            // A maximum of 0 skips this check, so retries continue as long as the queue accepts
            // them. With a maximum of 3, an attempt with count 2 satisfies 2 >= 3 - 1 and is lost,
            // while counts 0 and 1 are requeued.
            if (emailClientSettings.getMaxAttemptsToSendEmail() != 0 &&
                emailMessageAwareAttempt.getAttempts() >= emailClientSettings.getMaxAttemptsToSendEmail() - 1) {
                lostEmailCount.incrementAndGet();
                LOGGER.warn(String.format("Email was lost. Max attempts was reached. [%s]", emailMessageAwareAttempt));
            } else {
                emailMessageAwareAttempt.increaseAttempts();
                // If the queue rejects the requeued attempt, the email is counted as lost instead
                // of retried.
                boolean inserted = messageQueue.offer(emailMessageAwareAttempt);
                if (!inserted) {
                    lostEmailCount.incrementAndGet();
                    LOGGER.warn(String.format("Email was lost. [%s]", emailMessageAwareAttempt));
                } else {
                    LOGGER.debug("Waiting for next attempt after error.");
                    try {
                        // The pause delays only this thread, so the requeued message is not taken
                        // again at once.
                        Thread.sleep(emailClientSettings.getTimeoutAfterErrorMillis());
                    } catch (InterruptedException ie) {
                        LOGGER.warn("Waiting for next attempt has failed.");
                        // Restores the interrupt flag, so the loop's Thread.interrupted() check
                        // stops the thread on its next pass.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    private void startSendingThread() {
        // The loop tests and clears the interrupt flag before each email. Interruption ends the
        // thread, and any other exception is logged so the loop keeps serving the queue.
        sendingThread = new Thread(() -> {
            do {
                if (Thread.interrupted()) {
                    LOGGER.debug("Exiting BC-email-sender-thread since it has been interrupted.");
                    return;
                }
                try {
                    sendEmail();
                } catch (InterruptedException e) {
                    // thread has been interrupted, lets exit
                    return;
                } catch (Exception e) {
                    LOGGER.error("Ouha, sendEmail() has totally failed.", e);
                }
            }
            while (true);
        });
        sendingThread.setName("BC-email-sender-thread");
        sendingThread.start();
    }
}
