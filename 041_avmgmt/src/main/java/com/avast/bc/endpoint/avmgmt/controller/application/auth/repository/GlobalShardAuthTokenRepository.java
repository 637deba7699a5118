/*
 * Registered under the sharding-global profile. Both repository methods throw
 * UnsupportedOperationException with NOT_IMPLEMENTED_ERROR, so callers get a runtime failure
 * rather than an empty result.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.auth.repository;

import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("sharding-global")
public class GlobalShardAuthTokenRepository implements AuthTokenRepository {

    public static final String NOT_IMPLEMENTED_ERROR = "Auth token authentication is implemented with cassandra sharding only.";


    @Override
    public void insertAuthToken(String accountId, String token) {
        throw new UnsupportedOperationException(NOT_IMPLEMENTED_ERROR);
    }

    @Override
    public Optional<AccountAuthToken> findAuthToken(String token) {
        throw new UnsupportedOperationException(NOT_IMPLEMENTED_ERROR);
    }
}
