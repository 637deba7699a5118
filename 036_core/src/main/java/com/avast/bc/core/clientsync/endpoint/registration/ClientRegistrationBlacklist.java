/*
 * Keeps an in-memory set of blacklisted installation ids, merged from the configured token list
 * and an optional file with one id per line. The set is filled at startup through @PostConstruct
 * and can be reloaded or cleared later. Null ids always count as blacklisted. blacklistedResponse
 * builds the 401 reply that callers send back for a refused id.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.bc.core.clientsync.config.settings.ClientRegistrationSettings;
import com.google.common.collect.Sets;

import io.micrometer.core.annotation.Timed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

@Named
public class ClientRegistrationBlacklist {

    private final ClientRegistrationSettings registrationSettings;
    /**
     * A concurrent set, so lookups can run while a reload changes its contents.
     */
    private final Set<String> blacklistedInstallationIds = Sets.newConcurrentHashSet();

    @Inject
    public ClientRegistrationBlacklist(ClientRegistrationSettings registrationSettings) {
        this.registrationSettings = registrationSettings;
    }

    /**
     * Loads blacklisted tokens from settings and the blacklist file, dropping tokens no longer listed.
     */
    @PostConstruct
    public void loadBlacklistedTokens() throws IOException {
        Set<String> newBlacklistedValue = readBlacklistedTokens();
        Set<String> toRemoveFromBlacklist = getNoLongerBlacklisted(newBlacklistedValue);

        // Stale ids are removed before new ones are added. An id present in both the old and new
        // set is never removed, so it stays blacklisted throughout the reload.
        blacklistedInstallationIds.removeAll(toRemoveFromBlacklist);
        blacklistedInstallationIds.addAll(newBlacklistedValue);
    }

    public void clear() {
        blacklistedInstallationIds.clear();
    }

    @NotNull
    private Set<String> getNoLongerBlacklisted(Set<String> newBlacklistedValue) {
        // Current ids minus the new ones. Example: current {a, b} and new {b, c} gives {a} to
        // remove; the result is {b, c}.
        Set<String> noLongerBlacklisted = new HashSet<>(blacklistedInstallationIds);
        noLongerBlacklisted.removeAll(newBlacklistedValue);
        return noLongerBlacklisted;
    }

    @NotNull
    private Set<String> readBlacklistedTokens() throws IOException {
        List<String> configuredBlacklisted = registrationSettings.getBlacklistedTokens();
        List<String> blacklistedFromFile = readFromFile(registrationSettings.getBlacklistFile());

        Set<String> newBlacklistedValue = new HashSet<>(configuredBlacklisted);
        newBlacklistedValue.addAll(blacklistedFromFile);
        return newBlacklistedValue;
    }

    @Timed
    public boolean isBlacklisted(String installationId) {
        // Wraps testBlacklisted so that @Timed records metrics for this path.
        return installationId == null || testBlacklisted(installationId);
    }

    public boolean testBlacklisted(String installationId) {
        return installationId == null || blacklistedInstallationIds.contains(installationId);
    }

    @Timed
    ResponseEntity<byte[]> blacklistedResponse() {
        HttpStatus httpStatus = HttpStatus.UNAUTHORIZED;

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.TEXT_PLAIN);

        // 401 with an empty text/plain body.
        return new ResponseEntity<>(new byte[0], httpHeaders, httpStatus);
    }

    private List<String> readFromFile(String fileName) throws IOException {
        // A null file name means no file is configured. A missing or unreadable file throws
        // IOException, which fails the load.
        if (fileName == null) {
            return Collections.emptyList();
        }

        // Each line is taken verbatim, blank lines included.
        return Files.readAllLines(Paths.get(fileName));
    }

}
