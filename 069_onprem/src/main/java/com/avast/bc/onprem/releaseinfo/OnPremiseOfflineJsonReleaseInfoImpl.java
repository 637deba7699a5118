/*
 * Supplies agent release info in the offline profile by fetching a JSON installer list over HTTP
 * from the configured cuckoo address. getReleaseInfo builds the URL from the secured or unsecured
 * base and rejects an empty response body.
 */
package com.avast.bc.onprem.releaseinfo;

import com.avast.bc.connector.releaseinfo.ReleaseInfoProviderException;
import com.avast.bc.onpremise.offline.config.settings.OfflineCuckooSettings;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.releaseinfo.connector.JsonReleaseInfoProvider;
import com.avast.business.platform.releaseinfo.model.connector.InstallerInfoList;

import java.beans.ConstructorProperties;
import java.net.URISyntaxException;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.http.client.utils.URIBuilder;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
@RequiredArgsConstructor(onConstructor=@__(@ConstructorProperties({"settings", "restTemplate"})))
public class OnPremiseOfflineJsonReleaseInfoImpl implements JsonReleaseInfoProvider {

    private final OfflineCuckooSettings settings;
    private final RestTemplate restTemplate;

    @Override
    public InstallerInfoList getReleaseInfo() {
        ResponseEntity<InstallerInfoList> response =
            restTemplate.getForEntity(getReleaseInfoJsonCuckooUrl(), InstallerInfoList.class);

        // A null body, or one ObjectUtils.isEmpty counts as empty, becomes a
        // ReleaseInfoProviderException instead of being returned.
        if (ObjectUtils.isEmpty(response.getBody())) {
            throw new ReleaseInfoProviderException("Unable to provide agent release info!");
        }
        
        return response.getBody();
    }

    private String getReleaseInfoJsonCuckooUrl() {
        // The RELEASE_INFO_JSON file's secured flag decides which base address is used.
        String baseCuckooUrl = OfflineFile.RELEASE_INFO_JSON.isSecured() ?
            settings.getCuckooSecured() : settings.getCuckooUnsecured();

        try {
            URIBuilder uriBuilder = new URIBuilder(baseCuckooUrl);
            uriBuilder.setPath("/offline/package/releaseInfoJson");
            return uriBuilder.build().toString();
        } catch (URISyntaxException e) {
            // A malformed base address is reported as a BusinessConsoleException that keeps the
            // syntax error as its cause.
            throw new BusinessConsoleException("Can't load release info json from cuckoo.", e);
        }
    }
}
