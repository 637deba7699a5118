/*
 * Keeps the latest VPS and antivirus release info per station platform and classifier in memory,
 * filled from a ReleaseInfoProvider. init creates an empty map per platform and then, unless
 * settings are null or the period is 0, schedules this TimerTask on a daemon timer that runs at
 * once and then once per period. Each run fetches the product list, matches product names against
 * requiredVersions and overwrites the entry for each matching platform and classifier. Entries are
 * only replaced, never removed, so a product missing from a later fetch keeps its last value;
 * until the first run stores something, lookups return absent.
 */
package com.avast.bc.releaseinfo.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.ReleaseInfoStore;
import com.avast.bc.releaseinfo.config.settings.ReleaseInfoSettings;
import com.avast.bc.releaseinfo.model.AbstractReleaseInfo;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoList;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoProduct;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoProvider;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoVersion;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;

@Primary
@Named
public class ReleaseInfoStoreImpl extends TimerTask implements ReleaseInfoStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReleaseInfoStoreImpl.class);

    private ReleaseInfoSettings releaseInfoSettings;

    private ReleaseInfoProvider releaseInfoProvider;

    @Resource(name = "requiredVersions")
    private List<RequiredReleaseInfo> requiredVersions;

    /**
     * Outer key is the platform, inner key the classifier; classifier.getClazz() decides whether
     * the value is a VpsReleaseInfo or an AntivirusReleaseInfo. Both levels are concurrent maps,
     * so lookups can run while the timer thread writes.
     */
    private Map<StationPlatform, Map<ReleaseInfoClassifier, AbstractReleaseInfo>> store = Maps.newConcurrentMap();

    @Inject
    public ReleaseInfoStoreImpl(ReleaseInfoSettings releaseInfoSettings, ReleaseInfoProvider releaseInfoProvider) {
        this.releaseInfoSettings = releaseInfoSettings;
        this.releaseInfoProvider = releaseInfoProvider;
    }

    public ReleaseInfoStoreImpl(ReleaseInfoSettings releaseInfoSettings, List<RequiredReleaseInfo> requiredVersions, ReleaseInfoProvider releaseInfoProvider) {
        this.releaseInfoSettings = releaseInfoSettings;
        this.requiredVersions = requiredVersions;
        this.releaseInfoProvider = releaseInfoProvider;
    }

    @PostConstruct
    public void init() {
        // one map of release infos per platform
        for (StationPlatform platform : StationPlatform.values()) {
            // store.get(platform) is used without a null check in the store methods, so every
            // platform needs its map here, before the timer starts.
            store.putIfAbsent(platform, Maps.newConcurrentMap());
        }
        // With the default of 60 minutes, the period is 3,600,000 ms and the first run has no
        // delay. A daemon thread does not keep the JVM alive.
        if (null != releaseInfoSettings &&
                0 != releaseInfoSettings.getRefreshPeriodInMinutes()) {
            Timer timer = new Timer("BC-release-info-thread", true);
            timer.scheduleAtFixedRate(this, 0, TimeUnit.MINUTES.toMillis(releaseInfoSettings.getRefreshPeriodInMinutes()));
        }
    }

    @Override
    public void run() {
        // Runs on the timer thread; per java.util.Timer, an exception escaping run ends that
        // thread and with it every later refresh.
        inspectReleaseInfoList(releaseInfoProvider.getReleaseInfo());
    }

    @Override
    public Optional<VpsReleaseInfo> latestVPS(StationPlatform platformType) {
        return latestVPS(platformType, ReleaseInfoClassifier.VPS_LATEST);
    }

    @Override
    public Optional<AntivirusReleaseInfo> latestAntivirus(StationPlatform platformType) {
        return latestAntivirus(platformType, ReleaseInfoClassifier.ANTIVIRUS_LATEST);
    }

    @Override
    public Optional<VpsReleaseInfo> latestVPS(StationPlatform platformType, ReleaseInfoClassifier classifier) {
        // Null input gives absent, not an exception.
        if ((platformType == null) || (classifier == null)) {
            return Optional.absent();
        }

        // A classifier of the other kind is rejected here, so the cast below cannot fail; for
        // example, latestVPS(MAC, ANTIVIRUS_LATEST) returns absent.
        if (!classifier.getClazz().equals(VpsReleaseInfo.class)) {
            return Optional.absent();
        }

        return Optional.fromNullable((VpsReleaseInfo) latest(platformType, classifier));
    }

    @Override
    public Optional<AntivirusReleaseInfo> latestAntivirus(StationPlatform platformType, ReleaseInfoClassifier classifier) {
        if ((platformType == null) || (classifier == null)) {
            return Optional.absent();
        }

        if (!classifier.getClazz().equals(AntivirusReleaseInfo.class)) {
            return Optional.absent();
        }
        return Optional.fromNullable((AntivirusReleaseInfo) latest(platformType, classifier));
    }

    private void inspectReleaseInfoList(ReleaseInfoList releaseInfoList) {
        if (null == releaseInfoList) {
            return;
        }

        List<ReleaseInfoProduct> releaseInfoProducts = releaseInfoList.getReleaseInfoProducts();
        if (releaseInfoProducts == null) {
            return;
        }

        // Products are handled in list order, so if the provider lists one name twice, the later
        // entry wins.
        releaseInfoProducts.forEach(this::inspectReleaseInfoProduct);
    }

    private void inspectReleaseInfoProduct(ReleaseInfoProduct releaseInfoProduct) {
        if (null == releaseInfoProduct ||
                null == releaseInfoProduct.getName()) {
            return;
        }

        // One product can fill several entries; "AvastBusiness" matches two rows and writes
        // ANTIVIRUS_LATEST for both WIN_WKS and WIN_SRV.
        requiredVersions.stream().filter(requiredReleaseInfo ->
                        releaseInfoProduct.getName().equals(requiredReleaseInfo.getProductName()))
                .forEach(requiredReleaseInfo ->
                        storeReleaseInfoProduct(releaseInfoProduct, requiredReleaseInfo));
    }

    private void storeReleaseInfoProduct(ReleaseInfoProduct releaseInfoProduct, RequiredReleaseInfo requiredReleaseInfo) {
        ReleaseInfoClassifier classifier = requiredReleaseInfo.getClassifier();
        // A classifier whose class is neither type is skipped without storing anything.
        if (classifier.getClazz().equals(VpsReleaseInfo.class)) {
            storeReleaseInfoProductVps(requiredReleaseInfo.getStationPlatform(), classifier, releaseInfoProduct);
        } else if (classifier.getClazz().equals(AntivirusReleaseInfo.class)) {
            storeReleaseInfoProductAntivirus(requiredReleaseInfo.getStationPlatform(), classifier, releaseInfoProduct);
        }
    }

    private void storeReleaseInfoProductVps(StationPlatform platform, ReleaseInfoClassifier classifier, ReleaseInfoProduct releaseInfoProduct) {
        // VPS entries keep only the latest version string and release time; an unparsable time is
        // stored as 0.
        long rtime = mapRtime(releaseInfoProduct.getRtime());
        String version = releaseInfoProduct.getLatest();
        VpsReleaseInfo vpsVersion = new VpsReleaseInfo(version, rtime);
        Map<ReleaseInfoClassifier, AbstractReleaseInfo> platformRelated = store.get(platform);
        platformRelated.put(classifier, vpsVersion);
        LOGGER.info("Loaded VPS version. " + platform + " with classifier [" + classifier + "] : " + vpsVersion);
    }

    private void storeReleaseInfoProductAntivirus(StationPlatform platform, ReleaseInfoClassifier classifier, ReleaseInfoProduct releaseInfoProduct) {
        ReleaseInfoVersion riv = releaseInfoProduct.getVersion();
        // Without version parts no antivirus entry can be built, so any previous entry for this
        // platform and classifier stays.
        if (riv == null) {
            return;
        }
        long rtime = mapRtime(releaseInfoProduct.getRtime());
        String version = releaseInfoProduct.getLatest();
        AntivirusReleaseInfo antivirusVersion = new AntivirusReleaseInfo(version, rtime, riv.getMajor(), riv.getMinor(), riv.getBuild());
        Map<ReleaseInfoClassifier, AbstractReleaseInfo> platformRelated = store.get(platform);
        platformRelated.put(classifier, antivirusVersion);
        LOGGER.info("Loaded antivirus version. " + platform + " with classifier [" + classifier + "] : " + antivirusVersion);
    }

    /**
     * Any failure, including a null or malformed string, gives 0, meaning unknown; otherwise the
     * result is epoch seconds, such as "20160226T1004Z" parsed to seconds.
     */
    private long mapRtime(String rtime) {
        try {
            return Iso8601Util.timestamp(rtime);
        } catch (Exception e) {
            LOGGER.warn("Converting release time of product.", e);
            // unknown release time
            return 0L;
        }
    }

    /**
     * Returns null when the platform has no map or the classifier no entry; callers wrap the
     * result with Optional.fromNullable.
     */
    private AbstractReleaseInfo latest(StationPlatform platformType, ReleaseInfoClassifier classifier) {
        Map<ReleaseInfoClassifier, AbstractReleaseInfo> platformRelatedMap = store.get(platformType);
        if (platformRelatedMap == null) {
            return null;
        }

        AbstractReleaseInfo abstractReleaseInfo = platformRelatedMap.get(classifier);
        if (abstractReleaseInfo == null) {
            return null;
        }

        return abstractReleaseInfo;
    }
}
