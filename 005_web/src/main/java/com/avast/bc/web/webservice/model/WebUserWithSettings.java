/*
 * Extends a web user with a view of that user's settings, exposing only whether the group panel is
 * visible.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.web.WebUser;
import com.avast.bc.settings.impl.model.UserSettings;

public class WebUserWithSettings extends WebUser {

    private final UserSettings userSettings;

    public WebUserWithSettings(User user, UserSettings userSettings) {
        super(user);
        this.userSettings = userSettings;
    }

    /**
     * Builds a new Settings snapshot on every call, reading the flag at that moment; returns null
     * when the user has no settings.
     */
    public Settings getUserSettings() {
        return userSettings != null ? new Settings(userSettings) : null;
    }

    /**
     * The copy shares the same userSettings object with the original.
     */
    @Override
    public WebUserWithSettings copy() {
        return new WebUserWithSettings(user, userSettings);
    }

    private class Settings {

        private final boolean isGroupPanelVisible;

        private Settings(UserSettings userSettings) {
            this.isGroupPanelVisible = userSettings.isGroupPanelVisible();
        }

        public boolean isGroupPanelVisible() {
            return isGroupPanelVisible;
        }
    }

}
