package com.avast.bc.endpoint.agent.config.settings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Installation tokens refused at agent registration: those listed here and, when a file is named,
 * those in that file, one per line.
 */
@Named
@ConfigurationProperties("agent.registration")
public class AgentRegistrationSettings {

    /**
     * Empty by default, never null.
     */
    private List<String> blacklistedTokens = new ArrayList<>();

    /**
     * Path of the file with further refused tokens; null means no file.
     */
    private String blacklistFile;

    public List<String> getBlacklistedTokens() {
        return blacklistedTokens;
    }

    public void setBlacklistedTokens(List<String> blacklistedTokens) {
        this.blacklistedTokens = blacklistedTokens;
    }

    public String getBlacklistFile() {
        return blacklistFile;
    }

    public void setBlacklistFile(String blacklistFile) {
        this.blacklistFile = blacklistFile;
    }
}
