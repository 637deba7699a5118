/*
 * Computes the delay in milliseconds that server frames carry for a client, choosing among
 * standard, shortened, push and master-agent-deployment base values and adding a bounded random
 * part to each. FrameSource calls the package-private methods. Redirect frames choose only between
 * push and standard, while sync frames let FrameDelayTypeEvaluator choose the type when the
 * short-sync feature toggle is active. The standard, shortened and master-agent bases and the
 * randomness percentage are copied from FrameProcessingSettings into AtomicLongs at construction,
 * and the push and registration delays are read from the settings on each call. One Random
 * instance is shared by all delay computations.
 */
package com.avast.bc.core.model.frame.util;

import com.avast.bc.core.clientsync.config.settings.FrameProcessingSettings;
import com.avast.bc.execution.AvSynchronizationExecutionContext;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.time.Duration;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Registered as a JMX managed bean, which is how the standard delay and the randomness percentage
 * can be read and replaced at runtime.
 */
@ManagedResource
@Named
public class FrameDelayResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(FrameDelayResolver.class);

    private final FrameDelayTypeEvaluator frameDelayTypeEvaluator;
    private final AvastBusinessManager abManager;
    private final FrameProcessingSettings frameProcessingSettings;
    /**
     * Base for SHORT delays; it is set from settings at construction and this class has no setter
     * for it.
     */
    private final AtomicLong shortenedFrameDelayMillis;
    /**
     * Base for STANDARD delays; setCurrentFrameDelayMillis replaces it, and every standard delay
     * computation reads it.
     */
    private final AtomicLong currentFrameDelayMillis;
    private final AtomicLong masterAgentDeploymentFrameDelayMillis;
    /**
     * Percentage that decorateWithRandomPart applies to every delay type; it is checked to lie in
     * 0..100 at construction and in the setter.
     */
    private final AtomicLong currentFrameDelayRandomnessPercentage;
    /**
     * Supplied directly by the four-argument constructor, which lets a caller fix the sequence of
     * random parts.
     */
    private final Random random;


    @Inject
    public FrameDelayResolver(FrameDelayTypeEvaluator frameDelayTypeEvaluator,
                              AvastBusinessManager abManager,
                              FrameProcessingSettings frameProcessingSettings) {
        this(frameDelayTypeEvaluator, abManager, frameProcessingSettings,
                // seed the Random from Math.random() so each instance starts with a different sequence
                new java.util.Random(Double.doubleToLongBits(Math.random()))
        );
    }

    public FrameDelayResolver(FrameDelayTypeEvaluator frameDelayTypeEvaluator,
                              AvastBusinessManager abManager,
                              FrameProcessingSettings frameProcessingSettings,
                              java.util.Random random) {
        this.frameDelayTypeEvaluator = frameDelayTypeEvaluator;
        this.abManager = abManager;
        this.frameProcessingSettings = frameProcessingSettings;
        this.random = random;

        // Validated first, so a null default percentage or one outside 0..100 fails construction
        // with IllegalArgumentException before the AtomicLongs are created.
        checkFrameDelayRandomnessPercentage(frameProcessingSettings.getDefaultFrameDelayRandomnessPercentage());
        currentFrameDelayMillis = new AtomicLong(frameProcessingSettings.getDefaultFrameDelayMillis());
        currentFrameDelayRandomnessPercentage = new AtomicLong(frameProcessingSettings.getDefaultFrameDelayRandomnessPercentage());
        shortenedFrameDelayMillis = new AtomicLong(frameProcessingSettings.getShortenedFrameDelayMillis());
        masterAgentDeploymentFrameDelayMillis = new AtomicLong(frameProcessingSettings.getMasterAgentDeploymentFrameDelayMillis());
    }

    /**
     *  A frame delay for the redirect frame that depends on whether the client supports push notifications.
     */
    long redirectFrameDelayMillis(ShardContext<?> shardContext, ByteString clientId) {
        // The push-support lookup and the delay computation run inside an execution context keyed
        // by the shard-aware client id. Unlike syncFrameDelayMillis, this ignores the feature
        // toggle and the evaluator, so a redirect frame gets only a push or a standard delay.
        final ExecutionContext executionContext = getExecutionContext(shardContext, clientId);
        return ExecutionEnvironment.inExecutionContext(executionContext).call(() -> {
            final boolean pushSupported = abManager.isPushNotificationsSupportedByClientId(clientId);
            final long delay;
            if (pushSupported) { // station supports push notifications
                delay = pushDelayPeriodMillis();
                LOGGER.debug("PUSH frame delay period for REDIRECT frame type [{} / {}] for client id [{}]",
                    delay, Duration.from(delay), IdUtil.idAsString(clientId));
            } else { // default (using current system settings) frame delay
                delay = standardDelayPeriodMillis();
                LOGGER.debug("STANDARD frame delay period for REDIRECT frame type [{} / {}] for client id [{}]",
                    delay, Duration.from(delay), IdUtil.idAsString(clientId));
            }
            return delay;
        });
    }

    @NotNull
    private ExecutionContext getExecutionContext(ShardContext<?> shardContext, ByteString clientId) {
        return new AvSynchronizationExecutionContext(
            ShardAwareId.create(clientId, shardContext));
    }

    /**
     * A frame delay that depends on whether the client supports push notifications
     *
     * @return needed time between 2 synchronizations at least, do not confuse with thread sleep.
     */
    long syncFrameDelayMillis(ShardContext<?> shardContext, ByteString clientId) {
        // Runs in the same per-client execution context as the redirect variant. With the
        // short-sync toggle active, the evaluator picks one of four types; for example, a non-push
        // client whose device shield state differs from its policy gets SHORT, that is, the
        // shortened base plus its random part. With the toggle off, push support alone decides
        // between push and standard.
        final ExecutionContext executionContext = getExecutionContext(shardContext, clientId);
        return ExecutionEnvironment.inExecutionContext(executionContext).call(() -> {
            final boolean pushSupported = abManager.isPushNotificationsSupportedByClientId(clientId);

            if (BusinessConsoleFeature.SHORT_SYNC_PERIOD_IN_SOME_DEFINED_CASES.isActive()) {
                final long delay;
                switch (frameDelayTypeEvaluator.evaluateDelayType(clientId, pushSupported)) {
                    case PUSH:
                        delay = pushDelayPeriodMillis();
                        LOGGER.debug("PUSH frame delay period [{} / {}] for client id [{}]",
                                delay, Duration.from(delay), IdUtil.idAsString(clientId));
                        break;
                    case SHORT:
                        delay = shortenedDelayPeriodMillis();
                        LOGGER.debug("SHORT frame delay period [{} / {}] for client id [{}]",
                                delay, Duration.from(delay), IdUtil.idAsString(clientId));
                        break;
                    case MASTER_AGENT_PERFORMING_DEPLOYMENT:
                        delay = masterAgentDeploymentDelayPeriodMillis();
                        LOGGER.debug("MASTER AGENT DEPLOYMENT frame delay period [{} / {}] for client id [{}]", delay,
                                Duration.from(delay), IdUtil.idAsString(clientId));
                        break;
                    case STANDARD:
                    // Also catches any type not listed above, so an unexpected evaluator result
                    // falls back to the standard delay.
                    default:
                        delay = standardDelayPeriodMillis();
                        LOGGER.debug("STANDARD frame delay period [{} / {}] for client id [{}]",
                                delay, Duration.from(delay), IdUtil.idAsString(clientId));
                        break;
                }
                return delay;
            } else {
                // if the client supports push notifications, use them
                if (pushSupported) {
                    return pushDelayPeriodMillis();
                }
                // default (using current system settings) frame delay
                return standardDelayPeriodMillis();
            }
        });
    }

    /**
     * Evaluate master agent deployment
     * @return millis for master agent deployment, decorated with random part
     */
    private long masterAgentDeploymentDelayPeriodMillis() {
        long fixedPart = masterAgentDeploymentFrameDelayMillis.get();
        return decorateWithRandomPart(fixedPart);
    }


    /**
     * @return millis for shortened synchronization period, decorated with random part
     */
    private long shortenedDelayPeriodMillis() {
        long fixedPart = shortenedFrameDelayMillis.get();
        return decorateWithRandomPart(fixedPart);
    }


    /**
     * @return millis for standard synchronization period, decorated with random part
     */
    private long standardDelayPeriodMillis() {
        long fixedPart = currentFrameDelayMillis.get();
        return decorateWithRandomPart(fixedPart);
    }


    /**
     * @return millis for push synchronization period, decorated with random part
     */
    private long pushDelayPeriodMillis() {
        // Unlike the other bases, the push base comes from settings on every call rather than from
        // a field, so this class offers no runtime override for it.
        long fixedPart = frameProcessingSettings.getPushFrameDelayMillis();
        return decorateWithRandomPart(fixedPart);
    }


    /**
     * Decorate fixed time delay with a random part bounded by the current randomness percentage.
     * @param fixedTimeDelayMillis time delay in milliseconds
     * @return fixed time delay plus a random part in <0, fixedTimeDelayMillis * percentage / 100)
     */
    private long decorateWithRandomPart(long fixedTimeDelayMillis) {
        // The percentage is read once per call, so one computation never mixes two values.
        // Example: a fixed part of 60000 ms at 10% gives maxRandomPart = round(6000.0) = 6000, so
        // the result lies in [60000, 66000). At 0%, or when the product rounds to zero (4 ms at
        // 10% gives 0.4, which rounds to 0), the fixed part is returned unchanged.
        final long randomnessPercentage = currentFrameDelayRandomnessPercentage.get();
        final Long maxRandomPart = Math.round(fixedTimeDelayMillis * randomnessPercentage / 100.0);
        final long actualRandomPart; // after rounding
        // Random.nextInt throws IllegalArgumentException for a bound of 0, hence the separate zero
        // branch.
        if (maxRandomPart == 0) {
            // special case for 0 - do not invoke random method at all
            actualRandomPart = 0;
        } else {
            actualRandomPart = random.nextInt(maxRandomPart.intValue());// <0, max)
        }
        final long result = fixedTimeDelayMillis + actualRandomPart;
        return result;
    }

    /**
     * The registration delay is taken from settings as is, with no random part and no client
     * lookup; FrameSource passes it to buildFrame as an explicit delay.
     */
    long registrationFrameDelayMillis() {
        return frameProcessingSettings.getRegistrationFrameDelayMillis();
    }

    /**
     * Returns the live AtomicLong that standardDelayPeriodMillis reads, not a snapshot of its
     * value.
     */
    @ManagedAttribute
    public AtomicLong getCurrentFrameDelayMillis() {
        return currentFrameDelayMillis;
    }

    /**
     * The new value takes effect on the next standard delay; push, shortened and master-agent
     * delays are unaffected.
     */
    @ManagedOperation
    public void setCurrentFrameDelayMillis(Long frameDelayMillis) {
        currentFrameDelayMillis.set(frameDelayMillis);
    }

    /**
     * Validation runs before the set, so an out-of-range value raises IllegalArgumentException and
     * leaves the previous percentage in place.
     */
    @ManagedOperation
    public void setCurrentFrameDelayRandomnessPercentage(Long frameDelayRandomnessPercentage) {
        checkFrameDelayRandomnessPercentage(frameDelayRandomnessPercentage);
        checkFrameDelayRandomnessPercentage(frameDelayRandomnessPercentage);
        currentFrameDelayRandomnessPercentage.set(frameDelayRandomnessPercentage);
    }

    private void checkFrameDelayRandomnessPercentage(Long frameDelayRandomnessPercentage) {
        // Both 0 and 100 are accepted; at 100 the random part can reach just under the fixed part,
        // so 60000 ms becomes a value in [60000, 120000).
        Preconditions.checkArgument(frameDelayRandomnessPercentage != null && frameDelayRandomnessPercentage >= 0 && frameDelayRandomnessPercentage <= 100,
                "frameDelayRandomnessPercentage must not be null and withing range <0, 100>");

    }

    @ManagedAttribute
    public AtomicLong getCurrentFrameDelayRandomnessPercentage() {
        return currentFrameDelayRandomnessPercentage;
    }


}
