/*
 * Holds just the id of a user, read at construction; a null user is rejected at once rather than
 * stored.
 */
package com.avast.bc.web.auth;

import com.avast.bc.common.api.user.User;
import com.google.protobuf.ByteString;

public class Principal {

  private final ByteString userId;

  public Principal(User user) {
    if (user == null) {
      throw new IllegalArgumentException("User is required to construct a Principal, but was null.");
    }
    this.userId = user.getId();
  }

  public ByteString getUserId() {
    return userId;
  }


}
