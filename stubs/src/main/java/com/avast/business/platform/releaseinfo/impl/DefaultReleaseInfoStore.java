// Small replacement written for this project: the release information store; virus definitions and antivirus come from the console's release info store, agents from the JSON release endpoint.
package com.avast.business.platform.releaseinfo.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.config.settings.ReleaseInfoSettings;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.eventbus.EventBus;
import com.avast.business.platform.releaseinfo.ReleaseInfoStore;
import com.avast.business.platform.releaseinfo.connector.JsonReleaseInfoProvider;
import com.avast.business.platform.releaseinfo.event.ReleaseInfoLoadedEvent;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.business.platform.releaseinfo.model.connector.InstallerInfoList;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

/**
 * Agent releases are loaded once the program is ready (its ports listen, so a release endpoint on its
 * own port answers) and then every refresh period of the release info settings (0 loads them once);
 * each load publishes a {@link ReleaseInfoLoadedEvent}. A failed load keeps the releases known so far.
 */
@Named
public class DefaultReleaseInfoStore implements ReleaseInfoStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultReleaseInfoStore.class);

    private final com.avast.bc.releaseinfo.ReleaseInfoStore consoleReleaseInfoStore;
    private final JsonReleaseInfoProvider jsonReleaseInfoProvider;
    private final EventBus eventBus;
    private final ReleaseInfoSettings releaseInfoSettings;
    private final Map<String, AgentReleaseInfo> agents = new ConcurrentHashMap<>();
    private ScheduledExecutorService scheduler;

    @Inject
    public DefaultReleaseInfoStore(com.avast.bc.releaseinfo.ReleaseInfoStore consoleReleaseInfoStore,
                                   JsonReleaseInfoProvider jsonReleaseInfoProvider, EventBus eventBus,
                                   ReleaseInfoSettings releaseInfoSettings) {
        this.consoleReleaseInfoStore = consoleReleaseInfoStore;
        this.jsonReleaseInfoProvider = jsonReleaseInfoProvider;
        this.eventBus = eventBus;
        this.releaseInfoSettings = releaseInfoSettings;
    }

    @EventListener(ApplicationReadyEvent.class)
    public void start() {
        scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "agent-release-info");
            thread.setDaemon(true);
            return thread;
        });
        int period = releaseInfoSettings.getRefreshPeriodInMinutes();
        if (period > 0) {
            scheduler.scheduleAtFixedRate(this::loadAgents, 0, period, TimeUnit.MINUTES);
        } else {
            scheduler.execute(this::loadAgents);
        }
    }

    @PreDestroy
    public void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public Optional<VpsReleaseInfo> latestVPS(DevicePlatform platform, ReleaseInfoClassifier classifier) {
        if (platform == null || classifier == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(consoleReleaseInfoStore.latestVPS(StationPlatform.fromDevicePlatform(platform), classifier).orNull());
    }

    @Override
    public Optional<AntivirusReleaseInfo> latestAntivirus(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier) {
        if (platform == null || classifier == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(consoleReleaseInfoStore.latestAntivirus(StationPlatform.fromDevicePlatform(platform), classifier).orNull());
    }

    @Override
    public Optional<AgentReleaseInfo> latestAgent(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier) {
        if (brand == null || platform == null || classifier == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(agents.get(key(brand.name(), platform.name(), classifier.name())));
    }

    void loadAgents() {
        try {
            InstallerInfoList list = jsonReleaseInfoProvider.getReleaseInfo();
            for (InstallerInfoList.InstallerInfo installer : list.getInstallers()) {
                if (installer.getBrand() == null || installer.getPlatform() == null || installer.getClassifier() == null
                    || installer.getVersion() == null) {
                    continue;
                }
                agents.put(key(installer.getBrand(), installer.getPlatform(), installer.getClassifier()),
                    new AgentReleaseInfo(installer.getVersion(), installer.getBuild(), installer.getReleaseTime()));
            }
            eventBus.publish(new ReleaseInfoLoadedEvent());
        } catch (RuntimeException e) {
            LOGGER.warn("Unable to load agent release info: {}", e.getMessage());
        }
    }

    private static String key(String brand, String platform, String classifier) {
        return brand.toUpperCase() + "/" + platform.toUpperCase() + "/" + classifier.toUpperCase();
    }
}
