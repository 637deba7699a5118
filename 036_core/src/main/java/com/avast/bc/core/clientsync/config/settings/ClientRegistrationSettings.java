package com.avast.bc.core.clientsync.config.settings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Client registration settings bound from "client-registration.*": installation ids refused at
 * registration, given inline and/or in a file with one id per line. With neither set, no id is
 * refused.
 */
@Named
@ConfigurationProperties(prefix = "client-registration")
public class ClientRegistrationSettings {

  private List<String> blacklistedTokens = new ArrayList<>();
  /**
   * Path of the blacklist file; null means no file is read.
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
