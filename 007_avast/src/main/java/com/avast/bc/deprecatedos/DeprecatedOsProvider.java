/*
 * Downloads the deprecated-OS file from the configured endpoint and turns each item into a
 * DeprecatedOsView whose since date becomes an Instant at UTC midnight. A failed fetch, a null
 * file or null data all end in an empty list, so callers never receive null.
 */
package com.avast.bc.deprecatedos;

import com.avast.bc.config.settings.DeprecatedOsSettings;
import com.avast.bc.deprecatedos.model.DeprecatedOsFile;
import com.avast.bc.deprecatedos.model.DeprecatedOsView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Downloads deprecated os file and maps its items to {@link DeprecatedOsView}.
 */
@Slf4j
@Component
@AllArgsConstructor
public class DeprecatedOsProvider {

    private final DeprecatedOsFetcher deprecatedOsFetcher;

    private final DeprecatedOsSettings deprecatedOsSettings;

    public List<DeprecatedOsView> provide() {
        DeprecatedOsFile deprecatedOsFile;
        try {
            deprecatedOsFile = deprecatedOsFetcher.fetch(deprecatedOsSettings.getEndpointUrl());
        } catch (DeprecatedOsFetcherException e) {
            // The exception is logged with the URL and swallowed; callers cannot tell a failed
            // download from an empty file.
            LOGGER.error("Unable to download DeprecatedOsFile file from url [{}].", deprecatedOsSettings.getEndpointUrl(), e);

            return new ArrayList<>();
        }

        if (deprecatedOsFile == null || deprecatedOsFile.getData() == null) {
            LOGGER.warn("DeprecatedOsFile does not have list of values. Creating an empty data for consistency.");

            return new ArrayList<>();
        }

        List<DeprecatedOsFile.Item> data = deprecatedOsFile.getData();
        return data.stream().map(this::mapItemToView).collect(Collectors.toList());
    }

    /**
     * The since value's year, month and day are rebuilt as a LocalDate and pinned to 00:00 at UTC,
     * so the resulting Instant is the same whatever the server's time zone.
     */
    private DeprecatedOsView mapItemToView(DeprecatedOsFile.Item item) {
        return new DeprecatedOsView(
            item.getOs(),
            LocalDate.of(
                item.getSince().getYear(),
                item.getSince().getMonth(),
                item.getSince().getDayOfMonth()
            ).atStartOfDay().toInstant(
                ZoneOffset.UTC
            )
        );
    }
}
