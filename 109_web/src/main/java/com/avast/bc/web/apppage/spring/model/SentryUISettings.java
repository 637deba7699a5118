/*
 * Holds the values a front-end Sentry client is configured with: whether it is on, its DSN,
 * environment, release, and tags already serialized as a JSON object. The enabled flag and the DSN
 * are fixed at construction. Both getters also check the ENABLE_FRONTEND_SENTRY toggle on every
 * call, so the toggle can switch them off later.
 */
package com.avast.bc.web.apppage.spring.model;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import one.util.streamex.EntryStream;

public class SentryUISettings {

  /**
   * Off regardless of toggles, with no DSN, an empty environment and release, and tags of "{}".
   */
  public static SentryUISettings disabled() {
    return new SentryUISettings(false, null, "", "", Collections.emptyMap());
  }

  private final boolean enabled;
  private final String dsn;
  private final String environment;
  private final String release;
  private final String tagsAsJson;

  public SentryUISettings(@Nullable String dsn, String environment, String release, Map<String, String> tags) {
    // Enabled exactly when a DSN is given; a null or "" DSN yields disabled settings.
    this(!Strings.isNullOrEmpty(dsn), dsn, environment, release, tags);
  }

  private SentryUISettings(boolean enabled, String dsn, String environment, String release, Map<String, String> tags) {
    this.enabled = enabled;
    this.dsn = dsn;
    this.environment = environment;
    this.release = release;
    this.tagsAsJson = tagsToJson(tags);
  }

  /**
   * Each entry becomes a string field, e.g. {env=eu} gives {"env":"eu"}, and an empty map gives
   * {}.
   */
  private static String tagsToJson(Map<String, String> tags) {
    ObjectMapper mapper = new ObjectMapper();
    ObjectNode nodes = mapper.createObjectNode();
    EntryStream.of(tags).forKeyValue(nodes::put);
    return nodes.toString();
  }

  public boolean isEnabled() {
    return this.enabled && BusinessConsoleFeature.ENABLE_FRONTEND_SENTRY.isActive();
  }

  /**
   * Empty when the toggle is off, even if a DSN was configured.
   */
  public Optional<String> getDsn() {
    return BusinessConsoleFeature.ENABLE_FRONTEND_SENTRY.isActive() ? Optional.ofNullable(this.dsn) : Optional.empty();
  }

  public String getEnvironment() {
    return this.environment;
  }

  public String getRelease() {
    return this.release;
  }

  public String getTagsAsJson() {
    return tagsAsJson;
  }
}
