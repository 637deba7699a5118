package com.avast.bc.user;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.exception.UserRetrievalException;
import com.google.protobuf.ByteString;

import java.util.AbstractMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * User provider interface
 *
 * Defines access to external user system
 */
public interface UserProvider {

    /**
     * Login user using username and password.
     *
     * @param username
     *            Username
     * @param password
     *            Password
     * @return Empty Optional if login failed, User object is present otherwise
     */
    Optional<ExternalUser> login(String username, String password);

    /**
     * The uuids are taken as a Set, so duplicates are gone before lookup and the input has no
     * order.
     */
    List<ExternalUser> usersByUuid(Set<String> uuids) throws UserRetrievalException;

    Optional<? extends ExternalUser> userByEmail(String email) throws UserRetrievalException;

    /**
     * Returns an Optional, so callers must handle the case where there is no shard context.
     */
    Optional<ShardContext<?>> shardContextForUser(ExternalUser user);

    ExternalUser fromExternalSerialization(Object serialization);

    void updateUser(String uuid, String firstName, String lastName, String phone);

    void changeLocale(String uuid, Locale locale);

    void changePassword(String uuid, String oldPassword, String newPassword, boolean logoutOthers);

    /**
     * Returns an ExternalUser from the provider. Unlike UserService.createUser, it takes no
     * company group or role.
     */
    ExternalUser createUser(String email, String firstName, String lastName, String password, Locale locale, ByteString domainId);

    /**
     * Get user using a {@link AuthenticationToken}.
     *
     * @param token
     *            String representation of the {@link AuthenticationToken}.
     * @return Empty Optional if getting the user failed. An Optional holding the requested user otherwise.
     */
    Optional<ExternalUser> byToken(AuthenticationToken token);

    /**
     * Each entry is one key/value pair. Using a list keeps the order and allows a key to repeat,
     * which a Map would not.
     */
    String loginUrl(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String logoutUrl(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String signUpUrl(List<AbstractMap.SimpleEntry<String, String>> parameters);
}
