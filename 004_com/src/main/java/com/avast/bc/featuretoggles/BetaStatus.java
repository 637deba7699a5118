package com.avast.bc.featuretoggles;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.featuretoggles.config.settings.BetaSettings;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Central service to check whether beta is active.
 */
@Named
public class BetaStatus {
    private final BetaSettings betaSettings;

    @Inject
    public BetaStatus(BetaSettings betaSettings) {
        this.betaSettings = betaSettings;
    }

    /**
     * Check if beta is active
     * @param betaActiveOnDemand `true` if forced under specific condition.
     * @return `true` if forced under specific condition or by request or configuration settings.
     */
    public boolean isBetaActive(boolean betaActiveOnDemand) {
        // There may be no execution context, for example outside a request. Then only the
        // on-demand flag and the configuration decide.
        final BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
        final boolean betaActiveByRequest = executionContext != null && executionContext.isBeta();
        final boolean betaActiveByConfiguration = betaSettings.isActive();
        // Any one source is enough, and no source can switch beta off once another has switched it
        // on.
        return betaActiveOnDemand || betaActiveByRequest || betaActiveByConfiguration;
    }

    /**
     * Check if beta is active without forcing it on demand.
     * @return `true` by request or configuration settings.
     */
    public boolean isBetaActive() {
        return isBetaActive(false);
    }
}
