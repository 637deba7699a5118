/*
 * Loads the deprecated operating system list from a locally provided offline file and parses it
 * from JSON into a DeprecatedOsFile. The bean is registered only when the offline on-premise
 * profile condition matches, and @Primary makes it win over other DeprecatedOsFetcher beans in
 * that case. Reading and parsing are separate steps, and each turns its own failure into a
 * DeprecatedOsFetcherException.
 */
package com.avast.bc.onprem.deprecatedos;

import com.avast.bc.deprecatedos.DeprecatedOsFetcher;
import com.avast.bc.deprecatedos.DeprecatedOsFetcherException;
import com.avast.bc.deprecatedos.model.DeprecatedOsFile;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.exception.BusinessConsoleException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
@Conditional(value = OnPremiseOfflineApplicationProfileCondition.class)
@Slf4j
public class OnPremiseDeprecatedOsFetcherOffline implements DeprecatedOsFetcher {

    private final OfflineFileProvider offlineFileProvider;

    /**
     * A shared Jackson mapper with default settings. It is only used to read values, so one
     * instance serves every call.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Inject
    public OnPremiseDeprecatedOsFetcherOffline(OfflineFileProvider offlineFileProvider) {
        this.offlineFileProvider = offlineFileProvider;
    }

    @Override
    public DeprecatedOsFile fetch(String url) throws DeprecatedOsFetcherException {
        byte[] content;

        try {
            content = offlineFileProvider.getContentOfOfflineFile(OfflineFile.DEPRECATED_OS_LIST);
        } catch (IOException | BusinessConsoleException e) {
            throw new DeprecatedOsFetcherException("Unable to fetch deprecated os list.", e);
        }

        try {
            return OBJECT_MAPPER.readValue(content, DeprecatedOsFile.class);
        } catch (IOException e) {
            // The raw bytes are decoded as UTF-8 only so that the unparsable content appears in
            // the exception message.
            throw new DeprecatedOsFetcherException(String.format("Unable to parse DeprecatedOsFile file from raw data. rawData [%s]", new String(content, StandardCharsets.UTF_8)), e);
        }
    }
}
