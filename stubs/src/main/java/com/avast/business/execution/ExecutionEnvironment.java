// Small replacement written for this project: holds the current execution context of each thread.
package com.avast.business.execution;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps, per thread, the stack of execution contexts the running work has entered. The innermost
 * one is the current context. {@link #inExecutionContext(ExecutionContext)} enters a context for
 * the length of one call and restores the previous one afterwards.
 */
public final class ExecutionEnvironment {

    private static final ThreadLocal<Deque<ExecutionContext>> CONTEXTS = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * The context in which the last call of this thread failed; error handlers log in it.
     */
    private static final ThreadLocal<ExecutionContext> FAILED_CONTEXT = new ThreadLocal<>();

    private ExecutionEnvironment() {
    }

    public static boolean isExecutionContext() {
        return !CONTEXTS.get().isEmpty();
    }

    public static boolean isExecutionContext(Class<? extends ExecutionContext> contextType) {
        ExecutionContext current = CONTEXTS.get().peek();
        return contextType.isInstance(current);
    }

    /**
     * @throws IllegalStateException when the thread runs in no execution context
     */
    public static ExecutionContext getExecutionContext() {
        ExecutionContext current = CONTEXTS.get().peek();
        if (current == null) {
            throw new IllegalStateException("No execution context is set on this thread.");
        }
        return current;
    }

    /**
     * @throws IllegalStateException when the current context is missing or of another type
     */
    public static <T extends ExecutionContext> T getExecutionContext(Class<T> contextType) {
        ExecutionContext current = getExecutionContext();
        if (!contextType.isInstance(current)) {
            throw new IllegalStateException(String.format("The current execution context [%s] is not a [%s].",
                    current, contextType.getName()));
        }
        return contextType.cast(current);
    }

    public static ContextRunner inExecutionContext(ExecutionContext executionContext) {
        if (executionContext == null) {
            throw new IllegalArgumentException("ExecutionContext must not be null.");
        }
        return new ContextRunner(executionContext);
    }

    /**
     * Runs the action in the context in which the last call of this thread failed (so that its
     * log lines carry that context), or as it is when there is none.
     */
    public static void runInErrorLoggingContext(Runnable action) {
        ExecutionContext failedContext = FAILED_CONTEXT.get();
        FAILED_CONTEXT.remove();
        if (failedContext == null || CONTEXTS.get().peek() == failedContext) {
            action.run();
            return;
        }
        inExecutionContext(failedContext).run(action);
    }

    /**
     * A piece of work run in an execution context.
     */
    public interface Execution<T> {
        T call() throws Throwable;
    }

    /**
     * Runs work in one execution context.
     */
    public static final class ContextRunner {

        private final ExecutionContext executionContext;

        private ContextRunner(ExecutionContext executionContext) {
            this.executionContext = executionContext;
        }

        /**
         * Runs the work in the context and returns its result; whatever the work throws reaches the
         * caller unchanged.
         */
        public <T> T call(Execution<T> execution) {
            Deque<ExecutionContext> contexts = CONTEXTS.get();
            ExecutionContext previous = contexts.peek();
            contexts.push(executionContext);
            executionContext.setup();
            try {
                return execution.call();
            } catch (Throwable t) {
                FAILED_CONTEXT.set(executionContext);
                throw ExecutionEnvironment.<RuntimeException>rethrow(t);
            } finally {
                executionContext.cleanup();
                contexts.pop();
                if (previous != null) {
                    previous.setup();
                } else {
                    CONTEXTS.remove();
                }
            }
        }

        public void run(Runnable action) {
            call(() -> {
                action.run();
                return null;
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
