/*
 * Collects frame timing values and the list of allowed push plugins, which Spring Boot binds
 * through the setters from properties under frame-processing. The no-argument constructor fills in
 * four default plugin entries. The four-argument constructor sets only the registration delay, the
 * default delay, the randomness percentage and the expiration; the other fields keep their
 * declared defaults. Every timing field is in milliseconds; the randomness field is a plain
 * percentage.
 */
package com.avast.bc.core.clientsync.config.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frame-processing")
public class FrameProcessingSettings {

  /**
   * Defaults in order: 10 s = 10,000 ms for registration, 6 min = 360,000 ms as the default, 2 min
   * = 120,000 ms shortened, and 1 min = 60,000 ms for master agent deployment.
   */
  private long registrationFrameDelayMillis = TimeUnit.SECONDS.toMillis(10);
  private long defaultFrameDelayMillis = TimeUnit.MINUTES.toMillis(6);
  private long shortenedFrameDelayMillis = TimeUnit.MINUTES.toMillis(2);
  private long masterAgentDeploymentFrameDelayMillis = TimeUnit.MINUTES.toMillis(1);
  /**
   * A plain number read as a percent, not in millis; the default is 40.
   */
  private long defaultFrameDelayRandomnessPercentage = 40;
  /**
   * One hour, 3,600,000 ms; the push frame delay on the next line is also 60 minutes, 3,600,000
   * ms.
   */
  private long defaultFrameExpirationMillis = TimeUnit.HOURS.toMillis(1);
  private long pushFrameDelayMillis = TimeUnit.MINUTES.toMillis(60);
  /**
   * MILLISECONDS.toMillis returns its input unchanged, so the default is 60,000 ms, one minute.
   */
  private long framePenalizationTimeMillis = TimeUnit.MILLISECONDS.toMillis(60000);
  private long clientOutOfSyncTimeDiff = 1800000L; // 30 minutes in millis
  /**
   * Three seconds, written directly in millis.
   */
  private long pushMessageSendingDelayMillis = 3000;
  /**
   * Starts empty; only the no-argument constructor fills it.
   */
  private List<AllowedPushPluginPayloadsSetting> allowedPushPlugins = new ArrayList<>();

  /**
   * Adds four entries in order: task gets payload types 111, 121, 122 and 131, and each of the
   * three following plugin types gets one type (151, 171, 181).
   */
  public FrameProcessingSettings() {
    // Initialize allowed push plugins settings (will be used by default, if not configured otherwise).
    AllowedPushPluginPayloadsSetting allowedTaskPlugin = new AllowedPushPluginPayloadsSetting();
    allowedTaskPlugin.setPluginType("task");
    // Arrays.asList returns a fixed-size list backed by its array, so add or remove on this
    // payload list throws UnsupportedOperationException.
    allowedTaskPlugin.setPayloadTypes(Arrays.asList(111, 121, 122, 131));
    allowedPushPlugins.add(allowedTaskPlugin);

    AllowedPushPluginPayloadsSetting allowedOSPlugin = new AllowedPushPluginPayloadsSetting();
    allowedOSPlugin.setPluginType("operating_system");
    allowedOSPlugin.setPayloadTypes(Arrays.asList(151));
    allowedPushPlugins.add(allowedOSPlugin);

    AllowedPushPluginPayloadsSetting allowedLicensePlugin = new AllowedPushPluginPayloadsSetting();
    allowedLicensePlugin.setPluginType("license");
    allowedLicensePlugin.setPayloadTypes(Arrays.asList(171));
    allowedPushPlugins.add(allowedLicensePlugin);

    AllowedPushPluginPayloadsSetting allowedBCPlugin = new AllowedPushPluginPayloadsSetting();
    allowedBCPlugin.setPluginType("avast_business");
    allowedBCPlugin.setPayloadTypes(Arrays.asList(181));
    allowedPushPlugins.add(allowedBCPlugin);
  }

  /**
   * Leaves allowedPushPlugins as the empty list from its initializer; the six numeric fields it
   * does not take (shortened, master agent, push, penalization, out-of-sync, push message) keep
   * their declared defaults.
   */
  public FrameProcessingSettings(long registrationFrameDelayMillis,
          long defaultFrameDelayMillis,
          long defaultFrameDelayRandomnessPercentage,
          long defaultFrameExpirationMillis) {
    this.registrationFrameDelayMillis = registrationFrameDelayMillis;
    this.defaultFrameDelayMillis = defaultFrameDelayMillis;
    this.defaultFrameDelayRandomnessPercentage = defaultFrameDelayRandomnessPercentage;
    this.defaultFrameExpirationMillis = defaultFrameExpirationMillis;
  }

  public long getRegistrationFrameDelayMillis() {
    return registrationFrameDelayMillis;
  }

  public void setRegistrationFrameDelayMillis(long registrationFrameDelayMillis) {
    this.registrationFrameDelayMillis = registrationFrameDelayMillis;
  }

  public long getDefaultFrameDelayMillis() {
    return defaultFrameDelayMillis;
  }

  public void setDefaultFrameDelayMillis(long defaultFrameDelayMillis) {
    this.defaultFrameDelayMillis = defaultFrameDelayMillis;
  }

  public long getShortenedFrameDelayMillis() {
    return shortenedFrameDelayMillis;
  }

  public void setShortenedFrameDelayMillis(long shortenedFrameDelayMillis) {
    this.shortenedFrameDelayMillis = shortenedFrameDelayMillis;
  }

  public long getMasterAgentDeploymentFrameDelayMillis() {
    return masterAgentDeploymentFrameDelayMillis;
  }

  public void setMasterAgentDeploymentFrameDelayMillis(long masterAgentDeploymentFrameDelayMillis) {
    this.masterAgentDeploymentFrameDelayMillis = masterAgentDeploymentFrameDelayMillis;
  }

  public long getDefaultFrameDelayRandomnessPercentage() {
    return defaultFrameDelayRandomnessPercentage;
  }

  public void setDefaultFrameDelayRandomnessPercentage(long defaultFrameDelayRandomnessPercentage) {
    this.defaultFrameDelayRandomnessPercentage = defaultFrameDelayRandomnessPercentage;
  }

  public long getDefaultFrameExpirationMillis() {
    return defaultFrameExpirationMillis;
  }

  public void setDefaultFrameExpirationMillis(long defaultFrameExpirationMillis) {
    this.defaultFrameExpirationMillis = defaultFrameExpirationMillis;
  }

  /**
   * The default is 1,800,000 ms, which is 30 × 60 × 1,000.
   */
  public long getClientOutOfSyncTimeDiff() {
    return clientOutOfSyncTimeDiff;
  }

  public void setClientOutOfSyncTimeDiff(long clientOutOfSyncTimeDiff) {
    this.clientOutOfSyncTimeDiff = clientOutOfSyncTimeDiff;
  }

  public long getPushMessageSendingDelayMillis() {
    return  pushMessageSendingDelayMillis;
  }

  public void setPushMessageSendingDelayMillis(long pushMessageSendingDelayMillis) {
    this.pushMessageSendingDelayMillis = pushMessageSendingDelayMillis;
  }

  public long getPushFrameDelayMillis() {
    return pushFrameDelayMillis;
  }

  public void setPushFrameDelayMillis(long pushFrameDelayMillis) {
    this.pushFrameDelayMillis = pushFrameDelayMillis;
  }

  /**
   * Returns the live list, not a copy, so a caller that edits it changes the settings that every
   * other holder of this bean sees.
   */
  public List<AllowedPushPluginPayloadsSetting> getAllowedPushPlugins() {
    return allowedPushPlugins;
  }

  /**
   * Replaces the whole list, constructor defaults included, and stores the argument as given, even
   * null.
   */
  public void setAllowedPushPlugins(List<AllowedPushPluginPayloadsSetting> allowedPushPlugins) {
    this.allowedPushPlugins = allowedPushPlugins;
  }

  public long getFramePenalizationTimeMillis() {
    return framePenalizationTimeMillis;
  }

  public void setFramePenalizationTimeMillis(long framePenalizationTimeMillis) {
    this.framePenalizationTimeMillis = framePenalizationTimeMillis;
  }
}
