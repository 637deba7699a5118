// Small replacement written for this project: repeats a command until its result is satisfactory.
package com.avast.business.async;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Runs a command, and while its result does not satisfy the condition, waits and runs it again, at
 * most the given number of times more. {@link #doWait()} returns the first satisfying result, or
 * empty when none came (or the thread was interrupted).
 *
 * @param <T> type of the command's result
 */
public final class Wait<T> {

    private Supplier<T> command;
    private Predicate<T> condition = result -> true;
    private long retryIntervalMillis;
    private int maxRetries;

    private Wait() {
    }

    public static <T> Wait<T> newWait() {
        return new Wait<>();
    }

    @SuppressWarnings("unchecked")
    public <R> Wait<R> retryCommand(Supplier<R> command) {
        Wait<R> self = (Wait<R>) this;
        self.command = command;
        return self;
    }

    public Wait<T> until(Predicate<T> condition) {
        this.condition = condition;
        return this;
    }

    public Wait<T> retryIntervalMillis(long retryIntervalMillis) {
        this.retryIntervalMillis = retryIntervalMillis;
        return this;
    }

    public Wait<T> withMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public Optional<T> doWait() {
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(retryIntervalMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return Optional.empty();
                }
            }
            T result = command.get();
            if (condition.test(result)) {
                return Optional.ofNullable(result);
            }
        }
        return Optional.empty();
    }
}
