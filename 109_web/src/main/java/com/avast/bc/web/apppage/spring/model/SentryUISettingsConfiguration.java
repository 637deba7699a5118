/*
 * Supplies the single SentryUISettings bean. The "local" and "!local" profiles exclude each other,
 * so exactly one of the two methods runs. Both take the DSN from web settings, so an empty DSN
 * disables front-end Sentry in either case.
 */
package com.avast.bc.web.apppage.spring.model;

import com.avast.bc.web.config.settings.WebSettings;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import io.sentry.Sentry;
import io.sentry.SentryClient;

import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
public class SentryUISettingsConfiguration {

  /**
   * Local runs use a fixed environment and release and no tags.
   */
  @Profile("local")
  @Bean
  public SentryUISettings localSentryUISettings(WebSettings webSettings) {

    String dsn = webSettings.getUiSentryDsn();
    String environment = "local";
    Map<String, String> tags = ImmutableMap.of();

    return new SentryUISettings(dsn, environment, "1.0-SNAPSHOT", tags);
  }

  @Profile("!local")
  @Bean
  public SentryUISettings nonLocalSentryUISettings(WebSettings webSettings) {
    SentryClient sentryClient = Sentry.getStoredClient();
    String dsn = webSettings.getUiSentryDsn();
    // Reuses the back-end Sentry client's environment and release, turning null into "" so these
    // fields hold "" rather than null.
    String environment = Strings.nullToEmpty(sentryClient.getEnvironment());
    String release = Strings.nullToEmpty(sentryClient.getRelease());
    Map<String, String> tags = sentryClient.getTags();

    return new SentryUISettings(dsn, environment, release, tags);
  }

}
