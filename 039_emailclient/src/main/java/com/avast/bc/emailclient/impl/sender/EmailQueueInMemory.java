package com.avast.bc.emailclient.impl.sender;

import com.avast.bc.emailclient.impl.sender.model.EmailMessageAwareAttempt;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Email queue held in the memory of this server, bounded by its capacity. Emails still queued are
 * lost when the server stops.
 */
public class EmailQueueInMemory implements EmailQueue<EmailMessageAwareAttempt> {

    private final BlockingQueue<EmailMessageAwareAttempt> queue;

    public EmailQueueInMemory(int capacity) {
        this.queue = new LinkedBlockingQueue<>(capacity);
    }

    @Override
    public void put(EmailMessageAwareAttempt item) throws InterruptedException {
        queue.put(item);
    }

    @Override
    public boolean offer(EmailMessageAwareAttempt item) {
        return queue.offer(item);
    }

    @Override
    public EmailMessageAwareAttempt take() throws InterruptedException {
        return queue.take();
    }
}
