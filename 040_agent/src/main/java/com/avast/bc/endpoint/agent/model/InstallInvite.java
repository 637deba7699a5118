/*
 * Immutable invite record for an account, which Jackson serializes through its getters under
 * snake_case names such as account_id and row_version.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class InstallInvite {

  private final int id;
  private final int accountId;
  private final String token;
  private final String emailAddress;
  private final String link;
  private final Integer rowVersion;

  /**
   * Only the id, account id and token come from the caller. The email address and link stay null
   * and the row version starts at 0, so serialized output carries those defaults.
   */
  public InstallInvite(int id, int accountId, String token) {
    this.id = id;
    this.accountId = accountId;
    this.token = token;
    this.emailAddress = null;
    this.link = null;
    this.rowVersion = 0;
  }

  public int getId() {
    return id;
  }

  public int getAccountId() {
    return accountId;
  }

  public String getToken() {
    return token;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getLink() {
    return link;
  }

  public Integer getRowVersion() {
    return rowVersion;
  }
}
