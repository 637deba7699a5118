/*
 * Keeps one settings row per user in step with user lifecycle events, and serves those settings
 * with defaults for users lacking a row. The constructor subscribes the instance to the event bus,
 * so a user addition creates a row and a removal deletes it. Visibility setters read through the
 * same defaulting lookup and write only when the flag actually changes. store() then creates or
 * updates, depending on whether the settings came from storage.
 */
package com.avast.bc.settings.provider;

import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.dao.UserSettingsDao;
import com.avast.bc.settings.model.UserSettings;
import com.avast.bc.user.event.UserAddedEvent;
import com.avast.bc.user.event.UserBeingRemovedEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link UserSettingsProvider}. The settings of a user are created when the user
 * is added and deleted when the user is removed. A user without stored settings gets the defaults:
 * group panel and dashboard widgets visible; a change of such a user's settings stores them.
 */
@Named
public class UserSettingsProviderImpl implements UserSettingsProvider {

    private final UserSettingsDao userSettingsDao;
    private final ApplicationManifestProvider applicationManifestProvider;

    @Inject
    public UserSettingsProviderImpl(EventBus eventBus, UserSettingsDao userSettingsDao,
                                    ApplicationManifestProvider applicationManifestProvider) {
        this.userSettingsDao = userSettingsDao;
        this.applicationManifestProvider = applicationManifestProvider;
        // Registration happens in the constructor, so the handlers can receive events as soon as
        // the bean exists.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(UserAddedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");

        UserSettings userSettings = defaults(event.getUser().getId());
        // Besides the defaults, the new row records the user's company group.
        userSettings.setCompanyGroupId(event.getUser().getCompanyGroupId());
        // new users start with the current application version as their release notes version
        userSettings.setReleaseNotesVersion(applicationManifestProvider.get().getImplementationVersion());
        // No lookup precedes the create; the row is inserted directly from the event.
        userSettingsDao.create(userSettings);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(UserBeingRemovedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");

        // The row is found by user id first because the DAO deletes by the settings' own id. No
        // row means there is nothing to delete.
        UserSettings userSettings = userSettingsDao.getByUserId(event.getUser().getId());
        if (userSettings != null) {
            userSettingsDao.delete(userSettings.getId());
        }
    }

    @Override
    public UserSettings getUserSettingsByUserId(ByteString userId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(userId, "userId");
        UserSettings userSettings = userSettingsDao.getByUserId(userId);
        // Defaults built here carry the user id but no settings id, and store() uses that missing
        // id to decide to create them.
        return userSettings != null ? userSettings : defaults(userId);
    }

    @Override
    public boolean isGroupPanelVisible(ByteString userId) {
        return getUserSettingsByUserId(userId).isGroupPanelVisible();
    }

    @Override
    public void updateGroupPanelVisible(ByteString userId, boolean visible) {
        UserSettings userSettings = getUserSettingsByUserId(userId);
        // Comparing first avoids a write when nothing changes, so a user on defaults gets a row
        // only once a flag differs from its default. For example, setting visible=true on defaults
        // (already true) stores nothing, while visible=false creates the row.
        if (userSettings.isGroupPanelVisible() != visible) {
            userSettings.setGroupPanelVisible(visible);
            store(userSettings);
        }
    }

    @Override
    public void setPatchManagementWidgetsVisible(ByteString userId, boolean visible) {
        UserSettings userSettings = getUserSettingsByUserId(userId);
        if (userSettings.isPatchManagementWidgetsVisible() != visible) {
            userSettings.setPatchManagementWidgetsVisible(visible);
            store(userSettings);
        }
    }

    @Override
    public void setAvWidgetsVisible(ByteString userId, boolean visible) {
        UserSettings userSettings = getUserSettingsByUserId(userId);
        if (userSettings.isAvWidgetsVisible() != visible) {
            userSettings.setAvWidgetsVisible(visible);
            store(userSettings);
        }
    }

    @Override
    public void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion) {
        ArgumentAssertion.mustNotBeNullOrEmpty(userId, "userId");
        // Unlike the visibility setters, this skips the defaulting lookup. A user without a row
        // therefore gets the DAO's not-found exception rather than a new row.
        userSettingsDao.updateReleaseNotesVersion(userId, releaseNotesVersion);
    }

    /**
     * Settings read from storage have an id and are updated; defaults have none and are created.
     */
    private void store(UserSettings userSettings) {
        if (userSettings.getId() == null) {
            userSettingsDao.create(userSettings);
        } else {
            userSettingsDao.update(userSettings);
        }
    }

    private UserSettings defaults(ByteString userId) {
        UserSettings userSettings = new UserSettings();
        userSettings.setUserId(userId);
        userSettings.setGroupPanelVisible(true);
        userSettings.setPatchManagementWidgetsVisible(true);
        userSettings.setAvWidgetsVisible(true);
        return userSettings;
    }
}
