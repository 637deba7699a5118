/*
 * Keeps the most recently fetched latest version in memory and refreshes it in the background.
 * After the database signals initialization, onInitialized starts a timer thread. That thread runs
 * this task at once and then every configured period. Each run resolves the brand, asks the
 * provider inside an anonymous execution context, and replaces the cached value. Other threads
 * read it through get().
 */
package com.avast.bc.version;

import com.avast.bc.version.config.settings.RequestLatestVersionSettings;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.execution.AnonymousExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.persistence.sharding.impl.DatabaseInitializedListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LatestVersionStore extends TimerTask implements DatabaseInitializedListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LatestVersionStore.class);
    private static final String TASK_NAME = "BC-latest-version-thread";

    private final LatestVersionProvider latestVersionProvider;
    private final RequestLatestVersionSettings requestLatestVersionSettings;
    private final BrandResolver brandResolver;

    /**
     * Volatile so writes from the timer thread are visible to threads calling get(). It holds
     * LatestVersion.empty() until a fetch succeeds.
     */
    private volatile LatestVersion latestVersion = LatestVersion.empty();

    @Inject
    public LatestVersionStore(
        final LatestVersionProvider latestVersionProvider,
        final RequestLatestVersionSettings requestLatestVersionSettings,
        final BrandResolver brandResolver) {

        this.latestVersionProvider = latestVersionProvider;
        this.requestLatestVersionSettings = requestLatestVersionSettings;
        this.brandResolver = brandResolver;
    }

    public LatestVersion get() {
        return latestVersion;
    }

    @Override
    public void run() {
        try {
            final Brand brand = brandResolver.resolve();
            // The brand is resolved before entering the anonymous context, and the result replaces
            // the cache only if the call returns normally.
            latestVersion = ExecutionEnvironment.inExecutionContext(new AnonymousExecutionContext()).call(() -> latestVersionProvider.get(brand));
            LOGGER.info("Latest released version: [{}]", latestVersion);
        } catch (Exception e) {
            // A failed fetch keeps the previous value, and the next scheduled run tries again.
            LOGGER.error("Unable to retrieve latest released version.", e);
        }
    }

    @Override
    public void onInitialized() {
        Timer timer = new Timer(TASK_NAME);
        // A delay of 0 fetches immediately, and the default 1440 minutes becomes 86,400,000 ms.
        // Timer rejects a period of zero or less, and this task can be scheduled only once.
        timer.scheduleAtFixedRate(this, 0, TimeUnit.MINUTES.toMillis(requestLatestVersionSettings.getRefreshPeriodInMinutes()));
    }
}
