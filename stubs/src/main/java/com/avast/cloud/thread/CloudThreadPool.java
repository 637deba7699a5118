// Small replacement written for this project: a named thread pool that drops tasks which waited too long and shows its state over JMX.
package com.avast.cloud.thread;

import java.lang.management.ManagementFactory;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudThreadPool extends ThreadPoolExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloudThreadPool.class);

    /**
     * What JMX shows of the pool.
     */
    public interface Statistics {
        int getActiveCount();

        int getPoolSize();

        int getQueueSize();

        long getCompletedTaskCount();

        long getDroppedTaskCount();
    }

    private final long maxTaskAgeMillis;
    private final String name;
    private final AtomicLong dropped = new AtomicLong();

    /**
     * @param maxTaskAgeMillis a task that waited in the queue longer than this is dropped instead of run; 0 or less
     *                         keeps every task
     * @param jmxName          the JMX name of the pool's statistics, e.g. "com.example:type=Pool"; none when empty
     */
    public CloudThreadPool(int coreThreads, int maxThreads, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> queue,
            long maxTaskAgeMillis, String name, String jmxName) {
        super(coreThreads, maxThreads, keepAliveTime, unit, queue, new NamedThreadFactory(name));
        this.maxTaskAgeMillis = maxTaskAgeMillis;
        this.name = name;
        register(jmxName);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(maxTaskAgeMillis > 0 ? new AgedTask(command) : command);
    }

    private final class AgedTask implements Runnable {

        private final Runnable task;
        private final long queuedAt = System.currentTimeMillis();

        AgedTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            long age = System.currentTimeMillis() - queuedAt;
            if (age > maxTaskAgeMillis) {
                dropped.incrementAndGet();
                LOGGER.warn("{}: dropped a task that waited {} ms", name, age);
                return;
            }
            task.run();
        }
    }

    private void register(String jmxName) {
        if (jmxName == null || jmxName.isEmpty()) {
            return;
        }
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName objectName = new ObjectName(jmxName);
            if (server.isRegistered(objectName)) {
                server.unregisterMBean(objectName);
            }
            server.registerMBean(new StandardMBean(new Statistics() {
                public int getActiveCount() {
                    return CloudThreadPool.this.getActiveCount();
                }

                public int getPoolSize() {
                    return CloudThreadPool.this.getPoolSize();
                }

                public int getQueueSize() {
                    return getQueue().size();
                }

                public long getCompletedTaskCount() {
                    return CloudThreadPool.this.getCompletedTaskCount();
                }

                public long getDroppedTaskCount() {
                    return dropped.get();
                }
            }, Statistics.class), objectName);
        } catch (Exception e) {
            LOGGER.warn("Cannot register thread pool {} with JMX: {}", name, e.toString());
        }
    }

    private static final class NamedThreadFactory implements ThreadFactory {

        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.prefix = name == null ? "CloudThreadPool" : name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, prefix + "-" + count.incrementAndGet());
        }
    }
}
