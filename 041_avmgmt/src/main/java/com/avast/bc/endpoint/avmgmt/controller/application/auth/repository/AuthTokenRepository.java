/*
 * Contract for storing an account's auth token and finding the record by the token.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.auth.repository;

import java.util.Optional;

public interface AuthTokenRepository {

    void insertAuthToken(String accountId, String token);

    Optional<AccountAuthToken> findAuthToken(String token);
}
