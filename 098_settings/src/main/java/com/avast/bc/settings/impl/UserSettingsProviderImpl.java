/*
 * Keeps per-user settings in step with the user lifecycle and serves them with defaults. The
 * constructor registers the instance on the event bus, so adding a user creates a settings row and
 * removing one deletes it. Reads fall back to unsaved defaults, with the group panel visible, when
 * the DAO returns null. Writes go to dedicated DAO update methods rather than a full update.
 */
package com.avast.bc.settings.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.impl.dao.UserSettingsDao;
import com.avast.bc.settings.impl.model.UserSettings;
import com.avast.bc.user.event.UserAddedEvent;
import com.avast.bc.user.event.UserBeingRemovedEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link UserSettingsProvider}
 * 
 */
@Named
@SpringTransactional
public class UserSettingsProviderImpl implements UserSettingsProvider {

  private final EventBus eventBus;
  private final UserSettingsDao userSettingsDao;
  private final ApplicationManifestProvider applicationManifestProvider;

  @Inject
  public UserSettingsProviderImpl(EventBus eventBus, UserSettingsDao userSettingsDao,
      ApplicationManifestProvider applicationManifestProvider) {
    this.eventBus = eventBus;
    this.userSettingsDao = userSettingsDao;
    this.applicationManifestProvider = applicationManifestProvider;
    // Without this registration neither handle method would receive user events.
    this.eventBus.subscribe(this);
  }

  /**
   * Stores one settings row per added user, built from defaults plus the user's company group id.
   * The handler is marked so that the bus may deliver events to it concurrently.
   */
  @Subscribe
  @AllowConcurrentEvents
  public void handle(UserAddedEvent event) {
    ArgumentAssertion.mustNotBeNull(event, "event");

    UserSettings userSettings = defaults(event.getUser().getId());
    userSettings.setCompanyGroupId(event.getUser().getCompanyGroupId());
    // new users start with the current application version as their release notes version
    userSettings.setReleaseNotesVersion(applicationManifestProvider.get().getImplementationVersion());
    userSettingsDao.create(userSettings);
  }

  @Subscribe
  @AllowConcurrentEvents
  public void handle(UserBeingRemovedEvent event) {
    ArgumentAssertion.mustNotBeNull(event, "event");

    // Looks the settings up through getUserSettingsByUserId and deletes them by the id of the
    // object that lookup returns.
    UserSettings userSettings = getUserSettingsByUserId(event.getUser().getId());
    userSettingsDao.delete(userSettings.getId());
  }

  @Override
  public UserSettings getUserSettingsByUserId(ByteString userId) {
    ArgumentAssertion.mustNotBeNullOrEmpty(userId, "userId");
    UserSettings userSettings = userSettingsDao.getByUserId(userId);

    // Fall back to defaults if no settings are stored for the user
    return userSettings != null ? userSettings : defaults(userId);
  }

  @Override
  public boolean isGroupPanelVisible(ByteString userId) {
    ArgumentAssertion.mustNotBeNullOrEmpty(userId, "userId");
    UserSettings userSettings = userSettingsDao.getByUserId(userId);

    // A user with no stored row reads as visible, because defaults sets the flag to true.
    return userSettings != null ? userSettings.isGroupPanelVisible() : defaults(userId).isGroupPanelVisible();
  }

  @Override
  public void updateGroupPanelVisible(ByteString userId, boolean groupPanelVisible) {
    ArgumentAssertion.mustNotBeNullOrEmpty(userId, "userId");
    // get user setting from db
    UserSettings userSettings = userSettingsDao.getByUserId(userId);

    // we won't do unnecessary updates in db
    if (userSettings != null && userSettings.isGroupPanelVisible() != groupPanelVisible) {

      // Example: if the stored flag is true, a request for false sets the flag and writes it,
      // while a request for true writes nothing. With no stored row nothing is written either, so
      // defaults are never persisted here.
      userSettings.setGroupPanelVisible(groupPanelVisible);
      userSettingsDao.updateOneGroupPanelVisibleByUserId(userSettings);

    }
  }

  private UserSettings defaults(ByteString userId) {
    UserSettings userSettings = new UserSettings();
    userSettings.setUserId(userId);
    userSettings.setGroupPanelVisible(true);
    return userSettings;
  }

  @Override
  public void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion) {
    // Passes the values through without argument checks. The DAO throws EntityNotFoundException
    // when no row exists for the user.
    userSettingsDao.updateReleaseNotesVersion(userId, releaseNotesVersion);
  }

}
