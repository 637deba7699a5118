/*
 * Binds properties under the ipm.debug prefix to the list of IPM endpoint URLs offered in the
 * Settings & Debug section. The three built-in entries are used until configuration binds a
 * replacement list through setAvailableUrls.
 */
package com.avast.bc.ipm.config.settings;

import java.util.Arrays;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "ipm.debug")
public class IpmDebugSettings {

  /**
   * Available IPM endpoint to choose from in Settings & Debug section.
   */
  private List<String> availableUrls = Arrays.asList(
      "https://ipm-provider.example/",
      "https://ipm-provider-stage.example/",
      "https://ipm-provider-preview.example/"
  );

  public List<String> getAvailableUrls() {
    return availableUrls;
  }

  public void setAvailableUrls(List<String> availableUrls) {
    this.availableUrls = availableUrls;
  }

}
