/*
 * Checks that the store keeps its first refresh when run() completes before init() has inserted
 * the WIN_WKS platform map. A latch counts down after each run(). A replaced internal map makes
 * init() wait on that latch, up to one second, before it puts the WIN_WKS entry, which forces the
 * refresh to happen first.
 */
package com.avast.bc.releaseinfo.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.config.settings.ReleaseInfoSettings;
import com.avast.bc.releaseinfo.model.AbstractReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoList;
import com.avast.bc.releaseinfo.model.connector.ReleaseInfoProduct;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class ReleaseInfoStoreImplTest {

    @Test
    void firstTimedRefreshIsStoredEvenWhenItRunsBeforeInitFinishes() throws Exception {
        ReleaseInfoProduct product = new ReleaseInfoProduct();
        product.setName("AvastVPS9");
        product.setLatest("24010100");
        product.setRtime("20240101T0000Z");
        ReleaseInfoList releaseInfoList = new ReleaseInfoList();
        releaseInfoList.setReleaseInfoProducts(List.of(product));
        CountDownLatch refreshed = new CountDownLatch(1);
        // Counting down in finally releases the latch even when super.run() throws, so a failed
        // refresh doesn't stall the waits below.
        ReleaseInfoStoreImpl store = new ReleaseInfoStoreImpl(new ReleaseInfoSettings(),
                List.of(new RequiredReleaseInfo(StationPlatform.WIN_WKS, ReleaseInfoClassifier.VPS_LATEST, "AvastVPS9")),
                () -> releaseInfoList) {
            @Override
            public void run() {
                try {
                    super.run();
                } finally {
                    refreshed.countDown();
                }
            }
        };
        // The WIN_WKS map is inserted only once the timer's first refresh has run (or after 1 s).
        ReflectionTestUtils.setField(store, "store", new ConcurrentHashMap<StationPlatform, Map<ReleaseInfoClassifier, AbstractReleaseInfo>>() {
            @Override
            public Map<ReleaseInfoClassifier, AbstractReleaseInfo> putIfAbsent(StationPlatform platform, Map<ReleaseInfoClassifier, AbstractReleaseInfo> map) {
                try {
                    if (platform == StationPlatform.WIN_WKS) {
                        // The timeout lets init() carry on after one second if no refresh comes;
                        // the assertions below then decide.
                        refreshed.await(1, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.putIfAbsent(platform, map);
            }
        });

        store.init();

        assertTrue(refreshed.await(5, TimeUnit.SECONDS));
        // Passes only if the refresh's release info for WIN_WKS is still found after init()
        // inserted that platform's map late.
        assertTrue(store.latestVPS(StationPlatform.WIN_WKS).isPresent());
        // Stops the store's further runs so that none outlive the test.
        store.cancel();
    }
}
