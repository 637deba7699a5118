// Small replacement written for this project: a session of the account (ID) service; sign-in is not rebuilt, so it only marks the session types.
package com.avast.account.client.web;

public interface Session {
}
