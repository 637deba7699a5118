/*
 * Runs one recovery pass. It derives an epoch-millis threshold from the clock and the configured
 * age, then hands it to a named mapper statement that the shard manager executes. The number of
 * updated rows is only logged.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.bc.datastorage.sharding.ShardManager;
import com.avast.bc.eventbus.async.config.settings.AsyncEventSettings;
import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.google.common.collect.ImmutableMap;

import java.time.Clock;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AsyncEventRecoverImpl implements AsyncEventRecover {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventRecoverImpl.class);

    private static final String SQL_STMT = "com.avast.bc.datastorage.mybatis.mapper.AsyncEventMapper.recoverEvents";

    private final Clock clock;

    private final ShardManager shardManager;

    /**
     * Copied once at construction, so later changes to the settings bean are not seen by this
     * instance.
     */
    private final int recoverEventAfterMinutes;

    @Inject
    public AsyncEventRecoverImpl(ShardManager shardManager, AsyncEventSettings asyncEventSettings, Clock clock) {
        this.shardManager = shardManager;
        this.clock = clock;
        this.recoverEventAfterMinutes = asyncEventSettings.getRecoverEventAfterMinutes();
    }

    @Override
    @Timed
    @ExceptionMetered
    public void execute() {
        // Example: with the clock at 10,000,000 ms and 30 minutes configured, the threshold is
        // 10,000,000 − 1,800,000 = 8,200,000.
        long recoverTimeThreshold = clock.millis() - TimeUnit.MINUTES.toMillis(recoverEventAfterMinutes);
        // The statement receives the threshold under the parameter name recoverTimeThreshold. That
        // name must match what the mapper statement expects.
        int updated = shardManager.updateInDataCenter(SQL_STMT, ImmutableMap.of("recoverTimeThreshold", recoverTimeThreshold));
        LOGGER.info("Recovered [{}] event(s).", updated);
    }
}
