/*
 * Serves release info in the offline profile by reading a locally provided offline file, not by
 * downloading it; @Primary makes it the preferred ReleaseInfoFetcher when that profile condition
 * holds.
 */
package com.avast.bc.onprem.releaseinfo;

import com.avast.bc.connector.releaseinfo.ReleaseInfoFetcher;
import com.avast.bc.connector.releaseinfo.ReleaseInfoProviderException;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.google.protobuf.ByteString;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseReleaseInfoFetcherOffline implements ReleaseInfoFetcher {

    private final OfflineFileProvider offlineFileProvider;

    @Inject
    public OnPremiseReleaseInfoFetcherOffline(OfflineFileProvider offlineFileProvider) {
        this.offlineFileProvider = offlineFileProvider;
    }

    @Override
    public ByteString fetch(String url) throws ReleaseInfoProviderException {
        try {
            byte[] content = offlineFileProvider.getContentOfOfflineFile(OfflineFile.PROD_UPD_XML);
            // copyFrom copies the bytes into an immutable ByteString.
            return ByteString.copyFrom(content);
        } catch (IOException e) {
            // Read failures are wrapped so callers only have to handle
            // ReleaseInfoProviderException.
            throw new ReleaseInfoProviderException("Unable to fetch release info.", e);
        }
    }
}
