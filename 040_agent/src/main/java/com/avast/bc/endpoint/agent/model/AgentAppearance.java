/*
 * Mutable JSON-bound bean holding one set of agent appearance and notification options. Jackson
 * builds it with the implicit no-argument constructor and fills each property through its setter,
 * and the getters serialize the same values back. The snake_case strategy maps each camelCase
 * property to its wire key, so avSettingId travels as av_setting_id and ccTrayIconEnabled as
 * cc_tray_icon_enabled. No field is validated or given a default here.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentAppearance {

    /**
     * Every field uses a boxed type, so a key missing from the JSON stays null rather than
     * becoming 0 or false. Callers must check for null before unboxing.
     */
    private Integer id;
    /**
     * Kept as a bare numeric id, and this class does not resolve it to any other object.
     */
    private Integer avSettingId;
    /**
     * An Integer, not a Boolean: the value is carried as a number and its meaning is not checked
     * here, so any int the JSON holds is stored.
     */
    private Integer trayNotification;
    private Integer userNotification;
    private Boolean userTrayIconEnabled;
    private Boolean licenseUpgradeNotificationEnabled;
    private Boolean soundEventsEnabled;
    private Boolean playSoundsOnFullScreen;
    private Boolean browserPerformanceAdviceEnabled;
    private Boolean contentFilterNotifications;
    private Boolean ccTrayIconEnabled;
    private Boolean ccProgramMenuEnabled;
    /**
     * Held as one string exactly as received, and this class does not split or parse it.
     */
    private String ignoreWarningComponents;
    private Boolean shredderVisible;
    /**
     * The wire key follows the field's casing: gamemodeOnFullscreen becomes
     * gamemode_on_fullscreen, while playSoundsOnFullScreen becomes play_sounds_on_full_screen
     * because of its capital S.
     */
    private Boolean gamemodeOnFullscreen;
    private Boolean animateTransitions;

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getAvSettingId() {
        return avSettingId;
    }

    public void setAvSettingId(final Integer avSettingId) {
        this.avSettingId = avSettingId;
    }

    public Integer getTrayNotification() {
        return trayNotification;
    }

    public void setTrayNotification(final Integer trayNotification) {
        this.trayNotification = trayNotification;
    }

    public Integer getUserNotification() {
        return userNotification;
    }

    public void setUserNotification(final Integer userNotification) {
        this.userNotification = userNotification;
    }

    public Boolean getUserTrayIconEnabled() {
        return userTrayIconEnabled;
    }

    public void setUserTrayIconEnabled(final Boolean userTrayIconEnabled) {
        this.userTrayIconEnabled = userTrayIconEnabled;
    }

    public Boolean getLicenseUpgradeNotificationEnabled() {
        return licenseUpgradeNotificationEnabled;
    }

    public void setLicenseUpgradeNotificationEnabled(final Boolean licenseUpgradeNotificationEnabled) {
        this.licenseUpgradeNotificationEnabled = licenseUpgradeNotificationEnabled;
    }

    public Boolean getSoundEventsEnabled() {
        return soundEventsEnabled;
    }

    public void setSoundEventsEnabled(final Boolean soundEventsEnabled) {
        this.soundEventsEnabled = soundEventsEnabled;
    }

    public Boolean getPlaySoundsOnFullScreen() {
        return playSoundsOnFullScreen;
    }

    public void setPlaySoundsOnFullScreen(final Boolean playSoundsOnFullScreen) {
        this.playSoundsOnFullScreen = playSoundsOnFullScreen;
    }

    public Boolean getBrowserPerformanceAdviceEnabled() {
        return browserPerformanceAdviceEnabled;
    }

    public void setBrowserPerformanceAdviceEnabled(final Boolean browserPerformanceAdviceEnabled) {
        this.browserPerformanceAdviceEnabled = browserPerformanceAdviceEnabled;
    }

    public Boolean getContentFilterNotifications() {
        return contentFilterNotifications;
    }

    public void setContentFilterNotifications(final Boolean contentFilterNotifications) {
        this.contentFilterNotifications = contentFilterNotifications;
    }

    public Boolean getCcTrayIconEnabled() {
        return ccTrayIconEnabled;
    }

    public void setCcTrayIconEnabled(final Boolean ccTrayIconEnabled) {
        this.ccTrayIconEnabled = ccTrayIconEnabled;
    }

    public String getIgnoreWarningComponents() {
        return ignoreWarningComponents;
    }

    public void setIgnoreWarningComponents(final String ignoreWarningComponents) {
        this.ignoreWarningComponents = ignoreWarningComponents;
    }

    public Boolean getShredderVisible() {
        return shredderVisible;
    }

    public void setShredderVisible(final Boolean shredderVisible) {
        this.shredderVisible = shredderVisible;
    }

    public Boolean getGamemodeOnFullscreen() {
        return gamemodeOnFullscreen;
    }

    public void setGamemodeOnFullscreen(final Boolean gamemodeOnFullscreen) {
        this.gamemodeOnFullscreen = gamemodeOnFullscreen;
    }

    public Boolean getAnimateTransitions() {
        return animateTransitions;
    }

    public void setAnimateTransitions(final Boolean animateTransitions) {
        this.animateTransitions = animateTransitions;
    }

    /**
     * Declared after the other accessors, but Jackson matches properties by name rather than
     * position, so this pair still maps to cc_program_menu_enabled.
     */
    public Boolean getCcProgramMenuEnabled() {
        return ccProgramMenuEnabled;
    }

    public void setCcProgramMenuEnabled(final Boolean ccProgramMenuEnabled) {
        this.ccProgramMenuEnabled = ccProgramMenuEnabled;
    }
}
