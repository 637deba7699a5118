/*
 * Wraps an account-system session with its id and external user, plus a volatile invalid flag that
 * one thread can set and all readers then see. Equality and hash code use only the id and user, so
 * invalidating a session does not change how it compares or hashes.
 */
package com.avast.bc.web.auth;

import com.avast.account.client.web.Session;
import com.avast.bc.common.api.user.ExternalUser;

/**
 * Account system Session wrapper, which handles additional properties.
 */
public class IdSession implements Session {

  private final String idSessionId;
  private final ExternalUser user;
  private volatile boolean invalid = false;

  public IdSession(String idSessionId, ExternalUser user) {
    this.idSessionId = idSessionId;
    this.user = user;
  }

  /**
   * Leaves both id and user null; calling getVersion on such an instance throws.
   */
  public IdSession() {
    this.idSessionId = null;
    this.user = null;
  }

  public String getSessionId() {
    return idSessionId;
  }

  public ExternalUser getUser() {
    return user;
  }

  public boolean isInvalid() {
    return invalid;
  }

  public void invalidate() {
    this.invalid = true;
  }

  /**
   * Delegates to the user's version, failing fast with IllegalArgumentException rather than a
   * NullPointerException when no user is held.
   */
  public Long getVersion() {
    if (user == null) {
      throw new IllegalArgumentException("User is null");
    }

    return user.getVersion();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof IdSession)) return false;

    IdSession idSession = (IdSession) o;

    if (idSessionId != null ? !idSessionId.equals(idSession.idSessionId) : idSession.idSessionId != null)
      return false;
    if (user != null ? !user.equals(idSession.user) : idSession.user != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = idSessionId != null ? idSessionId.hashCode() : 0;
    result = 31 * result + (user != null ? user.hashCode() : 0);
    return result;
  }

}
