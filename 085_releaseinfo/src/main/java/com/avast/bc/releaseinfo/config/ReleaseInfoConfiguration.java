/*
 * Supplies, as a Spring bean named "requiredVersions", the fixed list of provider product names
 * whose release info should be collected, each tied to a station platform and a classifier.
 * ReleaseInfoStoreImpl receives this list by that name and, for each product the provider reports,
 * stores an entry under every row whose product name matches.
 */
package com.avast.bc.releaseinfo.config;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.impl.RequiredReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ReleaseInfoConfiguration {

    /**
     * One product name can sit on several rows; for example, "AvastBusiness" appears for WIN_WKS
     * and WIN_SRV, so a single reported product fills both platforms. Arrays.asList gives a
     * fixed-size list, so adding rows at runtime throws UnsupportedOperationException.
     */
    @Bean(name = "requiredVersions")
    public List<RequiredReleaseInfo> requiredVersions() {
        /**
         * Hardcoded list of to be retrieved version.
         */
        return Arrays.asList(
                new RequiredReleaseInfo(StationPlatform.WIN_WKS, ReleaseInfoClassifier.VPS_LATEST, "AvastVPS9"),
                new RequiredReleaseInfo(StationPlatform.WIN_SRV, ReleaseInfoClassifier.VPS_LATEST, "AvastVPS9"),
                new RequiredReleaseInfo(StationPlatform.MAC, ReleaseInfoClassifier.VPS_LATEST, "Mac_VPS9"),
                new RequiredReleaseInfo(StationPlatform.MAC, ReleaseInfoClassifier.VPS_MAC_VPS5, "Mac_VPS"),
                new RequiredReleaseInfo(StationPlatform.WIN_WKS, ReleaseInfoClassifier.ANTIVIRUS_LATEST, "AvastBusiness"),
                new RequiredReleaseInfo(StationPlatform.WIN_SRV, ReleaseInfoClassifier.ANTIVIRUS_LATEST, "AvastBusiness"),
                new RequiredReleaseInfo(StationPlatform.MAC, ReleaseInfoClassifier.ANTIVIRUS_LATEST, "Mac_avast-AACM"),
                new RequiredReleaseInfo(StationPlatform.WIN_WKS, ReleaseInfoClassifier.ANTIVIRUS_WIN_2K15, "AvastBusiness2015"),
                new RequiredReleaseInfo(StationPlatform.WIN_SRV, ReleaseInfoClassifier.ANTIVIRUS_WIN_2K15, "AvastBusiness2015")
        );
    }
}
