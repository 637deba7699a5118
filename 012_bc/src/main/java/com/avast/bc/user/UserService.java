package com.avast.bc.user;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.exception.UserRetrievalException;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Interface defining operations with Users
 */
@Intercept
@SpringTransactional
public interface UserService {

    @Transactional
    User get(ByteString userId);

    /**
     * Batch form of get. The ids come as a Set, so duplicates are merged and there is no caller
     * order to rely on in the returned list.
     */
    @Transactional
    List<User> get(Set<ByteString> userIds);

    /**
     * Returns an internal representation of an {@link ExternalUser}.
     * @param externalUser External user representation to be converted into internal representation.
     * @return Converted user.
     */
    @Transactional
    User toFullUser(ExternalUser externalUser);

    /**
     * Search and return a list of {@link User}.
     *
     * @param companyGroupId
     *            ClientGroupId to search in.
     * @param constraint
     *            Constraint to be defined for the user to be found.
     * @return {@link ConstrainedQueryResult} containing list of {@link User} and simple numeric query information.
     */
    @Transactional
    ConstrainedQueryResult<com.avast.business.platform.user.model.User> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery constraint);

    /**
     * Returns all users in company or account.
     *
     * @param companyId
     *            Company whose group is searched.
     * @return Collection of users.
     */
    Collection<com.avast.business.platform.user.model.User> usersInCompany(ByteString companyId);

    /**
     * Returns all internal users in company or account.
     *
     * @param companyId
     *            Company whose group is searched.
     * @return Collection of internal users.
     */
    @Transactional
    Collection<DbUser> internalUsersInCompany(ByteString companyId);

    /**
     * Deletes the specified user.
     *
     * @param userId
     *            Id of user.
     * @param companyId
     *            Id of company.
     * @param version
     *            Version of user, used for optimistic locking.
     */
    @Transactional
    void delete(ByteString userId, ByteString companyId, long version);

    /**
     * Variant of delete that also takes actionUser, the user carrying out the deletion.
     * userId, companyId and version mean the same as in the three-argument form, and version
     * is still the value used for optimistic locking.
     */
    @Transactional
    void delete(ByteString userId, ByteString companyId, long version, User actionUser);

    /**
     * perform logout for web or desktop user
     *
     * @param user
     *            user that should be logout.
     */
    @Transactional
    void logoutSupport(User user);

    /**
     * Update user status.
     * @param userId
     *            Identification of user.
     */
    @Transactional
    void updateStatus(ByteString companyId, ByteString userId, UserStatus userStatus, User actorUser);

    /**
     * Deletes an orphan user
     * @param dbUser DbUser of user to be deleted
     */
    @Transactional
    void deleteOrphan(DbUser dbUser, com.avast.business.platform.user.model.User initiatorUser, ByteString companyId) ;

    /**
     * Register user's store details
     *
     * @param user
     *            External user implementation.
     * @param companyId
     *            Company id of company.
     * @param userType
     *            {@link UserType}
     * @return Created persistent user.
     */
    @Transactional
    User register(ExternalUser user, ByteString companyGroupId, ByteString companyId, UserType userType);

    /**
     * Register user's store details; to be used when invited user registers to a company that has another role set for the user
     * than a role, which is set as default by default user mapping
     *
     * @param user
     *            External user implementation.
     * @param companyId
     *            Company id of company.
     * @param companyGroupId
     *            Company group id of the account
     * @param userType
     *            {@link UserType}
     * @param roleId
     *            The ID of the companyGroup's role, which should be used for invited user
     * @return Created persistent user.
     */
    @Transactional
    User register(ExternalUser user, ByteString companyGroupId, ByteString companyId, UserType userType, ByteString roleId);

    /**
     * Unregister user's store details.
     *
     * @param user
     *            External user implementation.
     */
    @Transactional
    void unRegister(ExternalUser user);

    /**
     * Register user's store details after un-register.
     *
     * @param user
     *            user to re-Register.
     */
    @Transactional
    void reRegister(User user);

    /**
     * Update the last login time of a user.
     * @param userId ID of the user to be updated.
     */
    @Transactional
    void updateLastLogin(ByteString userId);

    /**
     * Returns a valid implementation of an {@link ExternalUser} if it can be deserialized
     * @param externalSerialization Object containing needed data to be deserialized
     * @return Valid {@link ExternalUser} or null
     */
    ExternalUser fromExternal(Object externalSerialization);

    /**
     * Returns the {@link ExternalUser} for the given user from UserStore, is the user was found.
     * @param uuid String uuid of the user
     * @return Optional of the {@link ExternalUser}
     * @throws UserRetrievalException if something goes wrong
     */
    Optional<ExternalUser> userByUuid(String uuid) throws UserRetrievalException;

    /**
     * Returns the {@link ExternalUser} for each given user from UserStore. If a user could not be found,
     * nothing is returned and some information is logged, but no error is thrown. This is to let valid users through.
     * @param uuids Set of uuids of the users
     * @return list of ExternalUsers
     * @throws UserRetrievalException
     */
    List<ExternalUser> usersByUuid(Set<String> uuids) throws UserRetrievalException;

    /**
     * Returns the {@link ExternalUser} for the given email. Users with this e-mail must be unique to get a response,
     * otherwise an exception is thrown.
     *
     * @param email e-mail of the user
     * @return Optional of the {@link ExternalUser}
     * @throws UserRetrievalException if something goes wrong
     */
    Optional<? extends ExternalUser> userByEmail(String email) throws UserRetrievalException;

    /**
     * Returns the {@link ShardContext} for the given user assuming the user is already persisted in database
     * @param user User which ShardContext should be returned
     * @return Valid {@link ShardContext} or null if user does not contain ShardContext
     */
    ShardContext<?> shardContextForUser(User user);

    /**
     * Returns the {@link ShardContext} for the given external user from UserStore
     * @param externalUser User which ShardContext should be returned
     * @return Optional of the found ShardContext
     */
    Optional<ShardContext<?>> shardContextForExternalUser(ExternalUser externalUser);

    /**
     * Returns the {@link ByteString} of the given external user from UserStore
     * @param externalUser User which ClientGroupId should be returned
     * @return Optional of the found ByteString
     */
    Optional<ByteString> companyGroupIdForExternalUser(ExternalUser externalUser);

    /**
     * Returns the {@link DbUser} using the given uuid directly from DB.
     * @param uuid String uuid of the requested user
     * @return User or null if not found.
     */
    DbUser dbUserByUUID(String uuid);

    /**
     * Returns the {@link ShardContext} for the given user from UserStore
     * @param uuid String uuid of the user
     * @return Optional of the found ShardContext
     */
    Optional<ShardContext<?>> shardContext(String uuid);

    void updateUser(ByteString userId, String username, String firstName, String lastName);

    /**
     * Internal-id counterpart of UserProvider.changePassword. isLogoutOthers matches that method's
     * logoutOthers flag, and the old password is passed along with the new one.
     */
    void changePassword(ByteString userId, String oldPassword, String newPassword, boolean isLogoutOthers);

    void changeLocale(ByteString userId, Locale locale);

    ExternalUser createUser(String email, String firstName, String lastName, String password, Locale locale, ByteString companyGroupId, ByteString companyId, ByteString roleId);

    /**
     * The user of the given id in the form of the platform's user model, with the account
     * (company) the user works in.
     */
    @Transactional
    com.avast.business.platform.user.model.User get(UUID userId);

    /**
     * Forms of updateStatus, delete and changeLocale for a user id given as UUID and an acting user
     * given in the platform's user model.
     */
    @Transactional
    void updateStatus(ByteString companyId, UUID userId, UserStatus userStatus, com.avast.business.platform.user.model.User actorUser);

    @Transactional
    void delete(UUID userId, ByteString companyId, long version, com.avast.business.platform.user.model.User actionUser);

    void changeLocale(UUID userId, Locale locale);

    void updateUser(UUID userId, String username, String firstName, String lastName);

    void changePassword(UUID userId, String oldPassword, String newPassword, boolean isLogoutOthers);

    /**
     * The given role becomes the only role of the user.
     */
    @Transactional
    void updateRole(UUID userId, ByteString roleId);
}
