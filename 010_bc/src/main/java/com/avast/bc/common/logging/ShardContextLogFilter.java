package com.avast.bc.common.logging;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.spi.FilterReply;

import com.avast.jmx.JMXOperation;
import com.avast.jmx.JMXProperty;
import com.avast.jmx.MyDynamicBean;
import com.google.common.base.Strings;

import org.slf4j.MDC;
import org.slf4j.Marker;

/**
 * Restricts logging below WARN level to messages whose MDC shard context matches the shard context set via JMX.
 */
public final class ShardContextLogFilter extends TurboFilter {

    @JMXProperty
    private String shardContext;

    /**
     * Just expose dynamic JMX bean for the filter
     */
    public ShardContextLogFilter() {
        MyDynamicBean.exposeAndRegisterSilently(this);
    }

    /**
     * The decision whether to accept the log call or not. Messages of WARN level and above, or any message when no shard context is
     * set, are left neutral; otherwise accepts messages whose MDC shard context matches and denies everything else.
     *
     * @param marker the marker
     * @param logger the logger
     * @param level the level
     * @param format the format
     * @param params the params
     * @param throwable the throwable
     *
     * @return the filter reply, based on the shard context
     */
    @Override
    public FilterReply decide(Marker marker, Logger logger, Level level, String format, Object[] params, Throwable throwable) {
        // WARN and above always go on to normal logback processing, as does everything while no
        // shard context is set. An empty string counts as unset.
        if (level.isGreaterOrEqual(Level.WARN) || Strings.isNullOrEmpty(shardContext)) {
            return FilterReply.NEUTRAL;
        } else if (!Strings.isNullOrEmpty(shardContext)) {
            // MDC is per thread, so this is the shard of the thread making the log call. A thread
            // with no shard context gets null here, never matches, and is denied.
            final String messageThreadContext = MDC.get(LogSettings.SHARD_CONTEXT);
            if (shardContext.equals(messageThreadContext)) {
                return FilterReply.ACCEPT;
            } else {
                return FilterReply.DENY;
            }
        } else {
            return FilterReply.NEUTRAL;
        }
    }

    public String getShardContext() {
        return shardContext;
    }

    /**
     * Set over JMX to narrow debug logging to one shard at runtime. The field is read on every log
     * call without synchronization.
     */
    @JMXOperation
    public void setShardContext(String shardContext) {
        this.shardContext = shardContext;
    }

    /**
     * Back to unrestricted logging; same effect as setting an empty string.
     */
    @JMXOperation
    public void clearShardContext() {
        shardContext = null;
    }

}
