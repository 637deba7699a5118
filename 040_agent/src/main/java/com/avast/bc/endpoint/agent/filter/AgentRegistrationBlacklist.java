/*
 * Keeps an in-memory set of blocked installation tokens and answers membership checks for the
 * request filter. The set is built at startup from the configured token list plus the lines of an
 * optional file. loadBlacklistedTokens can run again to reload: it reads the new set first, then
 * removes only the entries that dropped out and adds the new ones, so concurrent isBlacklisted
 * calls keep seeing tokens that stay blocked. Blocked requests get a logged 401 through
 * blacklistedResponse.
 */
package com.avast.bc.endpoint.agent.filter;

import com.avast.bc.endpoint.agent.config.settings.AgentRegistrationSettings;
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
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AgentRegistrationBlacklist {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentRegistrationBlacklist.class);

    private final AgentRegistrationSettings registrationSettings;
    private final Set<String> blacklistedInstallationIds;

    @Inject
    public AgentRegistrationBlacklist(AgentRegistrationSettings registrationSettings) {
        this.registrationSettings = registrationSettings;
        // A concurrent set, so lookups from request threads can run while a reload changes it.
        this.blacklistedInstallationIds = Sets.newConcurrentHashSet();
    }

    @PostConstruct
    public void loadBlacklistedTokens() throws IOException {
        // Reading first means a failed file read throws before the set is touched, and the old
        // entries stay in place.
        Set<String> newBlacklistedValue = readBlacklistedTokens();

        // Example: current {a, b} and new {b, c} give {a} to remove; after the next two lines the
        // set is {b, c}, and b is never absent in between.
        Set<String> toRemoveFromBlacklist = getNoLongerBlacklisted(newBlacklistedValue);

        blacklistedInstallationIds.removeAll(toRemoveFromBlacklist);
        blacklistedInstallationIds.addAll(newBlacklistedValue);
    }

    /**
     * Empties the set without reading the settings; until the next load, isBlacklisted then
     * rejects only null tokens.
     */
    public void clear() {
        blacklistedInstallationIds.clear();
    }

    @NotNull
    private Set<String> getNoLongerBlacklisted(Set<String> newBlacklistedValue) {
        Set<String> noLongerBlacklisted = new HashSet<>(blacklistedInstallationIds);
        noLongerBlacklisted.removeAll(newBlacklistedValue);
        return noLongerBlacklisted;
    }

    @NotNull
    private Set<String> readBlacklistedTokens() throws IOException {
        List<String> configuredBlacklisted = registrationSettings.getBlacklistedTokens();
        List<String> blacklistedFromFile = readFromFile(registrationSettings.getBlacklistFile());

        // A token that is in both sources appears once; entries count as equal only when their
        // strings are exactly equal.
        Set<String> newBlacklistedValue = new HashSet<>(configuredBlacklisted);
        newBlacklistedValue.addAll(blacklistedFromFile);
        return newBlacklistedValue;
    }

    @Timed
    public boolean isBlacklisted(String installationToken) {
        // all requests without installation token are blacklisted
        return installationToken == null || blacklistedInstallationIds.contains(installationToken);
    }

    private List<String> readFromFile(String fileName) throws IOException {
        // When no file is configured, only the settings list is used.
        if (fileName == null) {
            return Collections.emptyList();
        }
        // Each line of the file, decoded as UTF-8, becomes one token exactly as written; a missing
        // or unreadable file throws IOException out of the load.
        return Files.readAllLines(Paths.get(fileName));
    }

    @Timed
    void blacklistedResponse(String inviteToken, HttpServletResponse response) throws IOException {
        LOGGER.info("Agent installation token [{}] is blacklisted.", inviteToken);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }
}
