/*
 * Holds the logged-in user in its web form, together with a per-user hash string passed in by the
 * caller.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.web.WebUser;
import com.avast.bc.settings.impl.model.UserSettings;
import com.avast.bc.web.webservice.model.WebUserWithSettings;

public class UserStatus {

  /**
   * Currently logged in user.
   */
  private final WebUser loggedInUser;

  /**
   * Intercom user hash.
   */
  private final String intercomHash;

  public UserStatus(User loggedInUser, UserSettings loggedInUserSettings, String intercomHash) {
    // With settings present, the user is wrapped in the subtype that carries them; otherwise a
    // plain web user is built, so the getter returns a WebUser either way.
    if (loggedInUserSettings != null) {
      this.loggedInUser = new WebUserWithSettings(loggedInUser, loggedInUserSettings);
    } else {
      this.loggedInUser = new WebUser(loggedInUser);
    }

    this.intercomHash = intercomHash;
  }

  public WebUser getLoggedInUser() {
    return loggedInUser;
  }

  public String getIntercomHash() {
    return intercomHash;
  }
}
