/*
 * Wraps the logged-in user for output as a WebUser. It uses the settings-carrying variant when
 * settings are present and the plain one otherwise.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.settings.model.UserSettings;
import com.avast.bc.web.webservice.model.WebUser;
import com.avast.bc.web.webservice.model.WebUserWithSettings;
import com.avast.business.platform.user.model.User;

public class UserStatus {

    private final WebUser loggedInUser;

    public UserStatus(User loggedInUser, UserSettings loggedInUserSettings) {
        // Null settings fall back to a plain WebUser rather than passing null into
        // WebUserWithSettings.
        if (loggedInUserSettings != null) {
            this.loggedInUser = new WebUserWithSettings(loggedInUser, loggedInUserSettings);
        } else {
            this.loggedInUser = new WebUser(loggedInUser);
        }
    }

    public WebUser getLoggedInUser() {
        return loggedInUser;
    }
}
