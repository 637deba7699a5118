/*
 * Extends the web user view with three per-user display flags. The flags are read from
 * UserSettings into a private nested object each time they are requested.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.settings.model.UserSettings;
import com.avast.business.platform.user.model.User;

public class WebUserWithSettings extends WebUser {
    /**
     * May be null, in which case getUserSettings returns null.
     */
    private final UserSettings userSettings;


    public WebUserWithSettings(User user, UserSettings userSettings) {
        super(user);
        this.userSettings = userSettings;
    }

    public Settings getUserSettings() {
        // Builds a new Settings from the current field on every call.
        return userSettings != null ? new Settings(userSettings) : null;
    }

    @Override
    public WebUserWithSettings copy() {
        // Passes the same settings reference, so the copy reports the same flags.
        return new WebUserWithSettings(user, userSettings);
    }

    /**
     * Non-static inner class, so each instance also holds a reference to its enclosing
     * WebUserWithSettings.
     */
    private class Settings {
        private final boolean isGroupPanelVisible;
        private final boolean patchManagementWidgetsVisible;
        private final boolean avWidgetsVisible;

        private Settings(UserSettings userSettings) {
            this.isGroupPanelVisible = userSettings.isGroupPanelVisible();
            this.patchManagementWidgetsVisible = userSettings.isPatchManagementWidgetsVisible();
            this.avWidgetsVisible = userSettings.isAvWidgetsVisible();
        }

        public boolean isGroupPanelVisible() {
            return isGroupPanelVisible;
        }

        public boolean isPatchManagementWidgetsVisible() {
            return patchManagementWidgetsVisible;
        }

        public boolean isAvWidgetsVisible() {
            return avWidgetsVisible;
        }
    }
}
