/*
 * Supplies the latest product version in offline mode by reading a JSON file from the offline file
 * provider and mapping it onto LatestVersion with Jackson. Failures while reading or parsing are
 * logged as warnings and turned into LatestVersion.empty(). As a @Primary bean that is active only
 * when OnPremiseOfflineApplicationProfileCondition holds, it is chosen over other
 * LatestVersionProvider beans.
 */
package com.avast.bc.onprem.version;

import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.bc.version.LatestVersion;
import com.avast.bc.version.LatestVersionProvider;
import com.avast.business.branding.Brand;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class LatestVersionProviderOffline implements LatestVersionProvider {


    private static final Logger LOGGER = LoggerFactory.getLogger(LatestVersionProviderOffline.class);

    private final OfflineFileProvider offlineFileProvider;

    @Inject
    public LatestVersionProviderOffline(final OfflineFileProvider offlineFileProvider) {
        this.offlineFileProvider = offlineFileProvider;
    }

    @Override
    public LatestVersion get(final Brand brand) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            byte[] content = offlineFileProvider.getContentOfOfflineFile(OfflineFile.LATEST_VERSION_JSON);
            // new String(content) decodes with the platform default charset. Jackson's parse
            // exceptions extend IOException, so malformed JSON also ends in the catch block.
            return mapper.readValue(new String(content), LatestVersion.class);
        } catch (IOException e) {
            LOGGER.warn("Unable to read offline latest version file", e);
            return LatestVersion.empty();
        }
    }
}
